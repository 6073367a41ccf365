/*
 * Forwards each typed server base URL to setServerBaseUrl unchanged, with no trimming or checking
 * here.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState

internal class ServerBaseUrlUpdater(
    private val serverBaseUrl: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { setServerBaseUrl(serverBaseUrl, it) }
}
