/*
 * Records which photo slot is being filled, then opens the content picker limited to image MIME
 * types.
 */
package com.weldevel.poc

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

private class PhotoSlotPicker(
    private val photoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val selectedPhotoSlot: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(slot: Int) {
        // The slot is set before the launch because the Uri? result carries no slot number.
        setSelectedPhotoSlot(selectedPhotoSlot, slot)
        photoPickerLauncher.launch("image/*")
    }
}
