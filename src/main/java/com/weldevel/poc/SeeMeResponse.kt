/*
 * Pairs a success flag with an optional single message and server time, both null by default.
 */
package com.weldevel.poc

data class SeeMeResponse(
    val ok: Boolean,
    val message: SeeMeMessage? = null,
    val serverTime: String? = null,
)
