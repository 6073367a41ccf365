package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Composable content for the "Later" button. Clicks go to a DismissProfilePromptAction built from
 * the same preferences, prompt flag and user ID state.
 */
internal class ProfilePromptLaterButton(
    private val authPrefs: SharedPreferences,
    private val showProfileUpdatePrompt: MutableState<Boolean>,
    private val userId: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = DismissProfilePromptAction(
                authPrefs = authPrefs,
                showProfileUpdatePrompt = showProfileUpdatePrompt,
                userId = userId,
            ),
            content = { Text("Later") }
        )
    }
}
