/*
 * Opens the login screen with loginUserId filled from readUserId(userId) and a prompt to enter the
 * id.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class ShowLoginWithUserId(
    private val userId: MutableState<String>,
    private val loginUserId: MutableState<String>,
    private val statusText: MutableState<String>,
    private val authScreen: MutableState<AuthScreen>,
) : () -> Unit {
    /**
     * Same steps as ShowLoginAfterSignUp; only the status message differs.
     */
    override fun invoke() {
        setLoginUserId(
            loginUserId,
            readUserId(userId),
        )
        setStatusText(
            statusText,
            "Enter your User ID",
        )
        setAuthScreen(
            authScreen,
            AuthScreen.Login,
        )
    }
}
