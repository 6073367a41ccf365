package com.weldevel.poc

/**
 * File-private, so only code in this file can name these screens.
 */
private enum class AuthScreen {
    Choice,
    Login,
    SignUp,
    SignUpComplete
}
