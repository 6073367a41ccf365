/*
 * Forwards each typed login user id unchanged, with its state holder, to setLoginUserId.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class LoginUserIdUpdater(
    private val loginUserId: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { setLoginUserId(loginUserId, it) }
}
