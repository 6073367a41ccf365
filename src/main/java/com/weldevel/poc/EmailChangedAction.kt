/*
 * Callback that stores each edited email text into the held state, untrimmed.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class EmailChangedAction(private val emailState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        emailState.value = it
    }
}
