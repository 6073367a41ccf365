/*
 * Holds the data sent to register a user: identity, contact details, location, discoverability and
 * two lists of integer selections.
 */
package com.weldevel.poc

/**
 * Only userId may be null without a default; the last three fields may be omitted, defaulting to
 * null or an empty list.
 */
data class RegisterRequest(
    val userId: String?,
    val deviceId: String,
    val displayName: String,
    val email: String,
    val phone: String,
    val latitude: Double,
    val longitude: Double,
    val discoverable: Boolean,
    val aboutMe: List<Int>,
    val lookingFor: List<Int>,
    val profileBio: String? = null,      // optional profile bio
    val profilePhoto: String? = null,    // optional selected profile photo
    val profilePhotos: List<String> = emptyList()
)
