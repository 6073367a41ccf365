/*
 * Binds setEmail to one email state as a (String) -> Unit callback.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

private class EmailUpdater(
    private val email: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = setEmail(email, value)
}
