/*
 * Wraps one chosen update as a no-argument callback that hands it, with the coroutine scope,
 * context and busy and status state, to installAvailableUpdate.
 */
package com.weldevel.poc

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class InstallAvailableUpdateAction(
    private val update: AppVersionResponse,
    private val scope: CoroutineScope,
    private val context: Context,
    private val updateBusy: MutableState<Boolean>,
    private val updateStatus: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        installAvailableUpdate(scope, context, updateBusy, updateStatus, update)
    }
}
