/*
 * Forwards each typed latitude string unchanged, with its state holder, to setLatitude.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class LatitudeUpdater(
    private val latitude: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { setLatitude(latitude, it) }
}
