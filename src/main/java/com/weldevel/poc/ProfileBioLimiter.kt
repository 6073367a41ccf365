package com.weldevel.poc

import androidx.compose.runtime.MutableState

/**
 * Text-change callback. Input longer than the cap is cut short, never rejected.
 */
private class ProfileBioLimiter(
    private val profileBio: MutableState<String>
) : (String) -> Unit {
    // The bio is capped at 280 characters.
    override fun invoke(it: String) { setProfileBio(profileBio, it.take(280)) }
}
