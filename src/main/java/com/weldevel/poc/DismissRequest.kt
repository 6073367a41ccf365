/*
 * Names the user and device behind a dismissal, and the user being dismissed.
 */
package com.weldevel.poc

data class DismissRequest(
    val userId: String,
    val deviceId: String,
    val dismissedUserId: String
)
