/*
 * Callback that copies each edited phone text into the held state as typed.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class PhoneChangedAction(private val phoneState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        phoneState.value = it
    }
}
