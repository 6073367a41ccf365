/*
 * Reports the user's coordinates and discoverable flag to the server through updateLocation and
 * returns the resulting UserResponse.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal suspend fun WarmerApi.refreshLocationAndSyncResponse(
    deviceId: String,
    userIdState: MutableState<String>,
    latitudeState: MutableState<String>,
    longitudeState: MutableState<String>,
    discoverableState: MutableState<Boolean>
): UserResponse {
    val request = locationUpdateRequest(
        deviceId = deviceId,
        userIdState = userIdState,
        latitudeState = latitudeState,
        longitudeState = longitudeState,
        discoverableState = discoverableState
    )
    // Errors from updateLocation are not caught here and reach the caller.
    return updateLocation(request)
}
