/*
 * Turns raw text input into a verification code before storing it with setPhoneVerificationCode.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

private class PhoneVerificationCodeUpdater(
    private val phoneVerificationCode: MutableState<String>,
) : (String) -> Unit {
    /**
     * Non-digits are dropped first, then at most six are kept, so "12-34 5678" becomes "123456".
     */
    override fun invoke(
        value: String,
    ) = setPhoneVerificationCode(
        phoneVerificationCode,
        value
            .filter(
                Char::isDigit,
            )
            .take(
                6,
            ),
    )
}
