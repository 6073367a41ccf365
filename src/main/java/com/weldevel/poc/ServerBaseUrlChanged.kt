/*
 * Updates the server address as it is typed and saves it to preferences.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class ServerBaseUrlChanged(
    private val authPrefs: SharedPreferences,
    private val serverBaseUrl: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        serverBaseUrl.value = value
        // The saved copy goes through ensureTrailingSlash while the state keeps the raw text, so
        // the two can differ.
        authPrefs.edit().putString("server_base_url", ensureTrailingSlash(value)).apply()
    }
}
