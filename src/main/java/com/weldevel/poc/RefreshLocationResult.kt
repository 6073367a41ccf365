/*
 * Runs the API check for the fixed device id and the user id, trimmed and read from state at call
 * time.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class RefreshLocationResult(
    private val deviceId: String,
    private val userIdState: MutableState<String>
) : suspend (WarmerApi) -> CheckResponse {
    override suspend fun invoke(api: WarmerApi): CheckResponse {
        return api.check(userIdState.value.trim(), deviceId)
    }
}
