/*
 * Disposal handler that detaches the given ActivityCallbacks from the Application, so later
 * activity resumes no longer trigger update checks.
 */
package com.weldevel.poc

import android.app.Application

import androidx.compose.runtime.DisposableEffectResult

class UnregisterActivityCallbacks(
    val application: Application,
    val callbacks: ActivityCallbacks
) : DisposableEffectResult {
    override fun dispose() {
        application.unregisterActivityLifecycleCallbacks(callbacks)
    }
}
