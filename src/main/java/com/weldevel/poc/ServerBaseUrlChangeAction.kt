/*
 * Puts the typed server URL into state exactly as entered, while the stored server_base_url
 * preference gets its ensureTrailingSlash form, so the two may differ.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

private class ServerBaseUrlChangeAction(
    private val authPrefs: SharedPreferences,
    private val serverBaseUrl: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        serverBaseUrl.value = value
        authPrefs.edit().putString("server_base_url", ensureTrailingSlash(value)).apply()
    }
}
