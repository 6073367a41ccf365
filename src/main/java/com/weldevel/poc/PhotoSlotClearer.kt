/*
 * Clears one profile photo slot, picked by number, by passing an empty string to that slot's
 * setter.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class PhotoSlotClearer(
    private val profilePhoto2: MutableState<String>,
    private val profilePhoto3: MutableState<String>,
    private val profilePhoto: MutableState<String>
) : (Int) -> Unit {
    override fun invoke(slot: Int) {
        // Slot 1 clears profilePhoto2 and slot 2 clears profilePhoto3; any other number, such as
        // 0, clears profilePhoto.
        when (slot) {
            1 -> setProfilePhoto2(profilePhoto2, "")
            2 -> setProfilePhoto3(profilePhoto3, "")
            else -> setProfilePhoto(profilePhoto, "")
        }
    }
}
