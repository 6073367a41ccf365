/*
 * Builds a request with locationUpdateRequest from the same five inputs as goSilent and posts it
 * with updateLocation, returning the server's UserResponse.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal suspend fun WarmerApi.quitApp(
    deviceId: String,
    userIdState: MutableState<String>,
    latitudeState: MutableState<String>,
    longitudeState: MutableState<String>,
    discoverableState: MutableState<Boolean>
): UserResponse {
    val request = locationUpdateRequest(deviceId, userIdState, latitudeState, longitudeState, discoverableState)
    return updateLocation(request)
}
