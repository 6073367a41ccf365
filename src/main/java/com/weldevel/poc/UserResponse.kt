/*
 * Reply with a required ok flag; all other fields may be absent.
 */
package com.weldevel.poc

data class UserResponse(
  val ok: Boolean,
  val serverTime: String? = null,
  val confirmationEmailSent: Boolean? = null,
  val confirmationEmailStatus: String? = null,
  val user: UserProfile? = null
)
