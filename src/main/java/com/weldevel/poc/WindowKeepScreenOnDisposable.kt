/*
 * Disposal hook that removes the keep-screen-on flag from the window, letting the screen turn off
 * normally again.
 */
package com.weldevel.poc

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class WindowKeepScreenOnDisposable(
    private val window: Window?,
) : DisposableEffectResult {
    override fun dispose() {
        // With no window, nothing is cleared.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
