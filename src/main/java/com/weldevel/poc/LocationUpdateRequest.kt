package com.weldevel.poc

/**
 * Coordinates are plain doubles with no range check in this class.
 */
data class LocationUpdateRequest(
    val userId: String,
    val deviceId: String,
    val latitude: Double,
    val longitude: Double,
    val discoverable: Boolean
)

/** The typed coordinates as doubles; text that is not a number fails here, before anything is sent. */
internal fun locationUpdateRequest(
    deviceId: String,
    userIdState: androidx.compose.runtime.MutableState<String>,
    latitudeState: androidx.compose.runtime.MutableState<String>,
    longitudeState: androidx.compose.runtime.MutableState<String>,
    discoverableState: androidx.compose.runtime.MutableState<Boolean>
) = LocationUpdateRequest(
    userId = userIdState.value.trim(),
    deviceId = deviceId,
    latitude = latitudeState.value.trim().toDouble(),
    longitude = longitudeState.value.trim().toDouble(),
    discoverable = discoverableState.value
)
