/*
 * One-argument callback that writes each new display name straight into the shared state.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class DisplayNameChangedAction(private val displayNameState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        displayNameState.value = it
    }
}
