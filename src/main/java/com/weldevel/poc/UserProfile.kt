/*
 * Holds one user's account and profile data as an immutable value. Only userId, displayName,
 * discoverable, latitude and longitude lack defaults, so every construction must supply them.
 */
package com.weldevel.poc

/**
 * As a data class it compares by value and offers copy() to build changed profiles.
 */
data class UserProfile(
  val userId: String,
  val displayName: String,
  val email: String? = null,
  val phone: String? = null,
  val phoneConfirmed: Boolean? = null,
  val emailConfirmed: Boolean? = null,
  val confirmationSentAt: String? = null,
  val discoverable: Boolean,
  val latitude: Double,
  val longitude: Double,
  val aboutMe: List<Int> = emptyList(),
  val lookingFor: List<Int> = emptyList(),
  val profileNeedsUpdate: Boolean = false,
  val profileBio: String? = null,
  val profilePhoto: String? = null,
  val profilePhotos: List<String> = emptyList(),
  val updatedAt: String? = null
)
