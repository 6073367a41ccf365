/*
 * Asks the server to dismiss a potential match, sending the trimmed current user id, the device id
 * and the match's userId.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal suspend fun WarmerApi.dismissPotentialMatch(
    deviceId: String,
    match: MatchResult,
    userIdState: MutableState<String>
): DismissResponse {
    return dismiss(
        DismissRequest(
            userId = userIdState.value.trim(),
            deviceId = deviceId,
            dismissedUserId = match.userId
        )
    )
}
