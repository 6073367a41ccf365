/*
 * Fetches messages for the current user, trimming the user id that it reads at call time.
 */
package com.weldevel.poc

class SeeMeMessagesFetch(
    private val deviceId: String,
    private val userId: androidx.compose.runtime.MutableState<String>
) {
    suspend fun fetch(api: WarmerApi): SeeMeMessagesResponse {
        val uid = userId.value.trim()
        return api.seeMeMessages(uid, deviceId)
    }
}
