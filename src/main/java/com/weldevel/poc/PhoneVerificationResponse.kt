/*
 * Phone verification reply: ok is always present, while sent, expiresAt and user default to null
 * when absent.
 */
package com.weldevel.poc

data class PhoneVerificationResponse(
    val ok: Boolean,
    val sent: Boolean? = null,
    val expiresAt: String? = null,
    val user: UserProfile? = null
)
