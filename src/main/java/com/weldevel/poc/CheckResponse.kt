/*
 * Check result with an active flag, an optional percent threshold, a distance limit and a time,
 * plus matches, see-me messages and a reason. Both lists default to empty.
 */
package com.weldevel.poc

data class CheckResponse(
    val active: Boolean,
    val thresholdPercent: Int?,
    val maxDistanceMeters: Double?,
    val checkedAt: String? = null,
    val matches: List<MatchResult> = emptyList(),
    val seeMeMessages: List<SeeMeMessage> = emptyList(),
    val reason: String? = null
)
