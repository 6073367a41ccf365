/*
 * Sends a phone verification check built from the trimmed current user id plus the device id and
 * code as given; API failures propagate uncaught.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal suspend fun checkPhoneVerificationResponse(api: WarmerApi, deviceId: String, cleanCode: String, userIdState: MutableState<String>): PhoneVerificationResponse {
            val request = PhoneVerificationRequest(userIdState.value.trim(), deviceId, cleanCode)
            return api.checkPhoneVerification(request)
        }
