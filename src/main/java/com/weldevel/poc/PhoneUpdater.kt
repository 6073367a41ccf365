/*
 * Wraps setPhone as a (String) -> Unit callback that passes each value through unfiltered.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

private class PhoneUpdater(
    private val phone: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        setPhone(
            phone,
            value,
        )
    }
}
