/*
 * Records which photo slot was chosen and opens the image picker for it.
 */
package com.weldevel.poc

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class PhotoSlotSelected(
    private val photoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val selectedPhotoSlot: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(slot: Int) {
        // The slot is stored before launching, so it is already set when the picker returns.
        selectedPhotoSlot.value = slot
        photoPickerLauncher.launch("image/*")
    }
}
