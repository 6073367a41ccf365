/*
 * On disposal, cancels whatever poll job is stored and empties the slot; with no job stored,
 * nothing happens.
 */
package com.weldevel.poc

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

class SeeMePollJobDisposable(
    private val seeMePollJob: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        seeMePollJob.value?.cancel()
        seeMePollJob.value = null
    }
}
