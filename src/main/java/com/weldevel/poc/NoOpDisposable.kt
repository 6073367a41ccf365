/*
 * Disposal handler with nothing to clean up; dispose does nothing.
 */
package com.weldevel.poc

import androidx.compose.runtime.DisposableEffectResult

class NoOpDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
