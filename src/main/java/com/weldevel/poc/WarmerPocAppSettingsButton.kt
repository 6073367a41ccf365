/*
 * Draws a button that turns off the profile update prompt and opens settings at the Preferences
 * page.
 */
package com.weldevel.poc

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun WarmerPocAppSettingsButton(
    showProfileUpdatePrompt: MutableState<Boolean>,
    settingsStartPage: MutableState<SettingsPage>,
    showSettings: MutableState<Boolean>,
) {
    // All three state writes run in the one click handler, so settings opens already set to
    // Preferences.
    Button(
        onClick = {
            showProfileUpdatePrompt.value = false
            settingsStartPage.value = SettingsPage.Preferences
            showSettings.value = true
        },
    ) {
        settingsButtonLabel()
    }
}
