/*
 * Identifies the user and device for phone verification; code is optional and defaults to null.
 */
package com.weldevel.poc

data class PhoneVerificationRequest(
    val userId: String,
    val deviceId: String,
    val code: String? = null
)
