/*
 * Names the requesting user and device and the target user, and none of these may be null.
 */
package com.weldevel.poc

data class SeeMeRequest(
    val userId: String,
    val deviceId: String,
    val targetUserId: String,
)
