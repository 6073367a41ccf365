/*
 * A matched user's id, name, distance in meters, aToB and bToA values and heat level; the profile
 * fields are optional and default to null or empty.
 */
package com.weldevel.poc

data class MatchResult(
    val userId: String,
    val displayName: String,
    val distanceMeters: Double,
    val aToB: Double,
    val bToA: Double,
    val heatLevel: String,
    val profileBio: String? = null,
    val profilePhoto: String? = null,
    val profilePhotos: List<String> = emptyList(),
    val updatedAt: String? = null
)
