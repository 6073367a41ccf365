/*
 * Wraps exactly one non-null UserProfile, returned by login and getUser.
 */
package com.weldevel.poc

data class UserProfileResponse(
  val user: UserProfile
)
