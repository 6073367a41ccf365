/*
 * Returns the auth flow to the choice screen and resets the status line to "Ready".
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class ShowChoiceScreen(
    private val statusText: MutableState<String>,
    private val authScreen: MutableState<AuthScreen>,
) : () -> Unit {
    override fun invoke() {
        statusText.value = "Ready"
        authScreen.value = AuthScreen.Choice
    }
}
