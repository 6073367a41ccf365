/*
 * Input handler that keeps the verification code field to at most six digits.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class PhoneVerificationCodeChanged(
    private val phoneVerificationCode: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // For example, "12a-3456 7" becomes "123456".
        phoneVerificationCode.value = value.filter { it.isDigit() }.take(6)
    }
}
