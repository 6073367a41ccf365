/*
 * Switches the auth flow to the login screen and prompts for a User ID in the status line.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class ShowLoginScreen(
    private val statusText: MutableState<String>,
    private val authScreen: MutableState<AuthScreen>,
) : () -> Unit {
    override fun invoke() {
        statusText.value = "Enter your User ID"
        authScreen.value = AuthScreen.Login
    }
}
