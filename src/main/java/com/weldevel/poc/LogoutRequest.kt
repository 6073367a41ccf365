/*
 * Immutable pair of user and device ids for a logout request.
 */
package com.weldevel.poc

data class LogoutRequest(
    val userId: String,
    val deviceId: String
)
