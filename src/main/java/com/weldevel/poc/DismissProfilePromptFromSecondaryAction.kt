/*
 * Does the same as DismissProfilePromptAction: hides the prompt and stores a non-blank user id
 * under the same preference key.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class DismissProfilePromptFromSecondaryAction(
    private val authPrefs: SharedPreferences,
    private val showProfileUpdatePrompt: MutableState<Boolean>,
    private val userId: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        showProfileUpdatePrompt.value = false
        // Blank ids skip the write, so only the prompt is hidden and the stored id stays as it
        // was.
        if (userId.value.isNotBlank()) {
            authPrefs.edit()
                .putString("profile_update_prompt_dismissed_user_id", userId.value)
                .apply()
        }
    }
}
