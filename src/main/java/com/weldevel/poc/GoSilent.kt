/*
 * Sends the request built by locationUpdateRequest from the device id and the user, coordinate and
 * discoverable states to updateLocation, returning its UserResponse.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal suspend fun WarmerApi.goSilent(
    deviceId: String,
    userIdState: MutableState<String>,
    latitudeState: MutableState<String>,
    longitudeState: MutableState<String>,
    discoverableState: MutableState<Boolean>
): UserResponse {
    val request = locationUpdateRequest(deviceId, userIdState, latitudeState, longitudeState, discoverableState)
    return updateLocation(request)
}
