/*
 * Nulls the shared available-update state when invoked, so anything reading it no longer sees an
 * update.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class ClearAvailableUpdateAction(
    private val availableUpdate: MutableState<AppVersionResponse?>,
) : Function0<Unit> {
    override fun invoke() {
        availableUpdate.value = null
    }
}
