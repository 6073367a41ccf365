/*
 * Starts installing the update held in availableUpdate; when none is held, a tap does nothing.
 */
package com.weldevel.poc

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class InstallUpdateAction(
    private val availableUpdate: MutableState<AppVersionResponse?>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val updateBusy: MutableState<Boolean>,
    private val updateStatus: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        // Read once into a local because the state's value property cannot be smart-cast, so the
        // null check and the call see the same value.
        val update = availableUpdate.value
        if (update != null) {
            installAvailableUpdate(scope, context, updateBusy, updateStatus, update)
        }
    }
}
