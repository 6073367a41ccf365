package com.weldevel.poc

import androidx.compose.runtime.MutableState

private class LatitudeUpdater(
    private val latitude: MutableState<String>
) : (String) -> Unit {
    /**
     * Raw text is stored. It is not parsed or range-checked here.
     */
    override fun invoke(it: String) { setLatitude(latitude, it) }
}
