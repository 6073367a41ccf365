/*
 * Holds one message from one user to another, with an optional creation time.
 */
package com.weldevel.poc

data class SeeMeMessage(
    val id: String,
    val fromUserId: String,
    val toUserId: String,
    val body: String,
    val createdAt: String? = null,
)
