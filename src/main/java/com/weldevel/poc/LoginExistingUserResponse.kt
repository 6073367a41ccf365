/*
 * Logs in an existing user by sending the given user id and device id as a LoginRequest; the id is
 * not trimmed here.
 */
package com.weldevel.poc

internal suspend fun WarmerApi.loginExistingUserResponse(
    cleanUserId: String,
    deviceId: String
): UserProfileResponse {
    return login(
        LoginRequest(
            userId = cleanUserId,
            deviceId = deviceId
        )
    )
}
