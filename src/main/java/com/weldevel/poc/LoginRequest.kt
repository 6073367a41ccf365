/*
 * Pairs a user id with a device id; both are required non-null strings.
 */
package com.weldevel.poc

data class LoginRequest(
    val userId: String,
    val deviceId: String
)
