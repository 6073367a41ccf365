/*
 * Passes the given LogoutRequest straight to WarmerApi.logout and returns its UserResponse.
 */
package com.weldevel.poc

internal suspend fun WarmerApi.logoutUser(logoutRequest: LogoutRequest): UserResponse {
    return logout(logoutRequest)
}
