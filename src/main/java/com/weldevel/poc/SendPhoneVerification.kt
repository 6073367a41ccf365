/*
 * Starts phone verification: each invoke builds a request from the trimmed current user id and the
 * fixed device id, then returns the API's response.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class SendPhoneVerification(
    private val deviceId: String,
    private val userIdState: MutableState<String>
) : suspend (WarmerApi) -> PhoneVerificationResponse {
    override suspend fun invoke(api: WarmerApi): PhoneVerificationResponse {
        val request = PhoneVerificationRequest(
            userId = userIdState.value.trim(),
            deviceId = deviceId
        )
        return api.startPhoneVerification(request)
    }
}
