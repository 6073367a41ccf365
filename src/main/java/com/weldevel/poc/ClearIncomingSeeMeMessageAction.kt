/*
 * Nulls the shared incoming See Me message state when invoked, dropping whatever message it held.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class ClearIncomingSeeMeMessageAction(
    private val incomingSeeMeMessage: MutableState<SeeMeMessage?>,
) : Function0<Unit> {
    override fun invoke() {
        incomingSeeMeMessage.value = null
    }
}
