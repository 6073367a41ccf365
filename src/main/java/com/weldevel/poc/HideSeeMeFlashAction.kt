/*
 * No-argument callback that hides the flash by setting its shown flag to false.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class HideSeeMeFlashAction(private val showSeeMeFlashState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSeeMeFlashState.value = false
    }
}
