/*
 * Sends a see-me request from the current user to a chosen match, pairing the trimmed user id and
 * device id with the match's user id.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class SendSeeMe(
    private val deviceId: String,
    private val match: MatchResult,
    private val userIdState: MutableState<String>
) : suspend (WarmerApi) -> SeeMeResponse {
    override suspend fun invoke(api: WarmerApi): SeeMeResponse {
        val userId = userIdState.value.trim()
        val request = SeeMeRequest(
            userId = userId,
            deviceId = deviceId,
            targetUserId = match.userId
        )
        return api.seeMe(request)
    }
}
