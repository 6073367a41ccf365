/*
 * Switches to the sign-up screen, setting the status prompt first so it is already in place when
 * authScreen changes.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class ShowSignUpScreen(
    private val statusText: MutableState<String>,
    private val authScreen: MutableState<AuthScreen>,
) : () -> Unit {
    override fun invoke() {
        setStatusText(
            statusText,
            "Create your WRMR profile",
        )
        setAuthScreen(
            authScreen,
            AuthScreen.SignUp,
        )
    }
}
