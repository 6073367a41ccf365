/*
 * Forwards each typed longitude string unchanged, with its state holder, to setLongitude.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class LongitudeUpdater(
    private val longitude: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { setLongitude(longitude, it) }
}
