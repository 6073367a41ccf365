/*
 * Dismissal outcome: an ok flag, plus the dismissed user's id and a server time, both optional.
 */
package com.weldevel.poc

data class DismissResponse(
    val ok: Boolean,
    val dismissedUserId: String? = null,
    val serverTime: String? = null
)
