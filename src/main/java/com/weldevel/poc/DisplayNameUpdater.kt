/*
 * Adapts setDisplayName into a (String) -> Unit callback bound to one displayName state.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

private class DisplayNameUpdater(
    private val displayName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = setDisplayName(displayName, value)
}
