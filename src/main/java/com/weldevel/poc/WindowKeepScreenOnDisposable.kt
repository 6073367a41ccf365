package com.weldevel.poc

import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

class WindowKeepScreenOnDisposable(
    private val window: Window?,
) : DisposableEffectResult {
    override fun dispose() {
        // Flag 128 is FLAG_KEEP_SCREEN_ON. With no window, nothing is cleared.
        window?.clearFlags(128)
    }
}
