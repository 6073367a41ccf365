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
