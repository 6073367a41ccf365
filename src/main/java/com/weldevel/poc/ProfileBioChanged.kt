/*
 * Input handler that caps the bio text.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class ProfileBioChanged(
    private val profileBio: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Keeps the first 280 characters; shorter input passes through unchanged.
        profileBio.value = value.take(280)
    }
}
