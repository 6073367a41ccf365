/*
 * Disposal handler that cancels the stored auto-refresh job, if there is one, and then clears the
 * slot.
 */
package com.weldevel.poc

import androidx.compose.runtime.DisposableEffectResult

class CancelAutoRefreshJob(val autoRefreshJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>) : DisposableEffectResult {
    override fun dispose() {
        autoRefreshJob.value?.cancel()
        autoRefreshJob.value = null
    }
}
