/*
 * Pairs a success flag with a message list that defaults to empty, plus an optional check time.
 */
package com.weldevel.poc

data class SeeMeMessagesResponse(
    val ok: Boolean,
    val seeMeMessages: List<SeeMeMessage> = emptyList(),
    val checkedAt: String? = null,
)
