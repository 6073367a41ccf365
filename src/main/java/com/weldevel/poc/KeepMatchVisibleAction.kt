/*
 * Reacts to a match only by writing a status line that names that match's display name.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class KeepMatchVisibleAction(
    private val statusText: MutableState<String>
) : (MatchResult) -> Unit {
    override fun invoke(match: MatchResult) {
        statusText.value = "Keeping ${match.displayName} visible"
    }
}
