/*
 * Binds saveSettingsAndReturnHome to a no-argument callback holding the scope, preferences, device
 * id and the full set of profile, settings, session and match state. Each invocation hands all of
 * it over positionally, without reading or changing anything itself. Because the holders are
 * shared references, any write that function makes to showSettings, settingsStartPage, signedIn or
 * showProfileUpdatePrompt is seen by every other reader of those holders.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * deviceId alone is a fixed String. The other captured values are live holders read when the
 * callback runs.
 */
internal class SaveSettingsAction(
    private val scope: CoroutineScope,
    private val authPrefs: SharedPreferences,
    private val deviceId: String,
    private val aboutMe: SnapshotStateList<Int>,
    private val lookingFor: SnapshotStateList<Int>,
    private val userId: MutableState<String>,
    private val serverBaseUrl: MutableState<String>,
    private val displayName: MutableState<String>,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    private val phoneVerified: MutableState<Boolean>,
    private val profileBio: MutableState<String>,
    private val profilePhoto: MutableState<String>,
    private val profilePhoto2: MutableState<String>,
    private val profilePhoto3: MutableState<String>,
    private val latitude: MutableState<String>,
    private val longitude: MutableState<String>,
    private val audioAlertsEnabled: MutableState<Boolean>,
    private val showSettings: MutableState<Boolean>,
    private val settingsStartPage: MutableState<SettingsPage>,
    private val discoverable: MutableState<Boolean>,
    private val loginUserId: MutableState<String>,
    private val phoneVerificationCode: MutableState<String>,
    private val phoneVerificationStatus: MutableState<String>,
    private val autoRefresh: MutableState<Boolean>,
    private val matches: MutableState<List<MatchResult>>,
    private val matchText: MutableState<String>,
    private val lastMatchSignal: MutableState<String>,
    private val signedIn: MutableState<Boolean>,
    private val authScreen: MutableState<AuthScreen>,
    private val statusText: MutableState<String>,
    private val showProfileUpdatePrompt: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // The call repeats the constructor's order exactly, so a new parameter belongs at the same
        // position in both. Same-typed neighbours such as phoneVerificationCode and
        // phoneVerificationStatus would swap without a compile error.
        saveSettingsAndReturnHome(
            scope, authPrefs, deviceId, aboutMe, lookingFor, userId, serverBaseUrl,
            displayName, email, phone, phoneVerified, profileBio, profilePhoto,
            profilePhoto2, profilePhoto3, latitude, longitude, audioAlertsEnabled,
            showSettings, settingsStartPage, discoverable, loginUserId,
            phoneVerificationCode, phoneVerificationStatus, autoRefresh, matches,
            matchText, lastMatchSignal, signedIn, authScreen, statusText, showProfileUpdatePrompt
        )
    }
}
