/*
 * Lists four authentication screens: a choice, login, sign-up, and a sign-up completion state.
 */
package com.weldevel.poc

enum class AuthScreen {
    Choice,
    Login,
    SignUp,
    SignUpComplete
}
