/*
 * Hides the profile update prompt and, when the user id is not blank, stores that id in
 * preferences as the one that dismissed it.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class DismissProfilePromptAction(
    private val authPrefs: SharedPreferences,
    private val showProfileUpdatePrompt: MutableState<Boolean>,
    private val userId: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        showProfileUpdatePrompt.value = false
        // A blank id skips the write, leaving any earlier stored id in place; apply() commits the
        // edit asynchronously.
        if (userId.value.isNotBlank()) {
            authPrefs.edit()
                .putString("profile_update_prompt_dismissed_user_id", userId.value)
                .apply()
        }
    }
}
