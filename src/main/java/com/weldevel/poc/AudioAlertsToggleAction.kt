/*
 * Writes the switch's new on/off value straight into the shared audio-alerts state holder.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class AudioAlertsToggleAction(
    private val audioAlertsEnabled: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        audioAlertsEnabled.value = enabled
    }
}
