/*
 * Opens the settings screen on its Home page by setting the start page first, then the visibility
 * flag.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class OpenHomeSettingsAction(
    private val settingsStartPage: MutableState<SettingsPage>,
    private val showSettings: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        settingsStartPage.value = SettingsPage.Home
        showSettings.value = true
    }
}
