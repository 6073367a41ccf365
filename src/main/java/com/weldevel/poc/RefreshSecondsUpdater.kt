/*
 * Keeps only the digit characters of the typed text, so "1a5" becomes "15", before calling
 * setRefreshSeconds.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class RefreshSecondsUpdater(
    private val refreshSeconds: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { setRefreshSeconds(refreshSeconds, it.filter(Character::isDigit)) }
}
