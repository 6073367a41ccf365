/*
 * Moves the user from sign-up to the login screen, carrying the user id over and showing an
 * activation reminder.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class ShowLoginAfterSignUp(
    private val userId: MutableState<String>,
    private val loginUserId: MutableState<String>,
    private val statusText: MutableState<String>,
    private val authScreen: MutableState<AuthScreen>,
) : () -> Unit {
    override fun invoke() {
        setLoginUserId(
            loginUserId,
            readUserId(userId),
        )
        setStatusText(
            statusText,
            "Activate from your welcome email, then log in.",
        )
        // Switched last, so loginUserId and statusText already hold their new values when
        // authScreen changes.
        setAuthScreen(
            authScreen,
            AuthScreen.Login,
        )
    }
}
