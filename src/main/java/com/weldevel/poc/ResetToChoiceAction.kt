/*
 * Callback that returns the auth flow to its choice screen and sets the status message back to
 * Ready.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class ResetToChoiceAction(private val statusTextState: MutableState<String>, private val authScreenState: MutableState<AuthScreen>) : () -> Unit {
    override fun invoke() {
        statusTextState.value = "Ready"
        authScreenState.value = AuthScreen.Choice
    }
}
