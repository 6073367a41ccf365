/*
 * Packages logoutUser as a no-argument callback, capturing the scope, preferences, device id and
 * the session, profile, match and screen state that function works on. Invoking it forwards every
 * captured value in one fixed positional order. The state holders are shared references, so
 * whatever logoutUser writes shows up directly in the caller's state.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

internal class LogoutAction(
    private val scope: CoroutineScope,
    private val userId: MutableState<String>,
    private val deviceId: String,
    private val autoRefresh: MutableState<Boolean>,
    private val discoverable: MutableState<Boolean>,
    private val serverBaseUrl: MutableState<String>,
    private val authPrefs: SharedPreferences,
    private val aboutMe: SnapshotStateList<Int>,
    private val lookingFor: SnapshotStateList<Int>,
    private val loginUserId: MutableState<String>,
    private val displayName: MutableState<String>,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    private val phoneVerified: MutableState<Boolean>,
    private val phoneVerificationCode: MutableState<String>,
    private val phoneVerificationStatus: MutableState<String>,
    private val profileBio: MutableState<String>,
    private val profilePhoto: MutableState<String>,
    private val profilePhoto2: MutableState<String>,
    private val profilePhoto3: MutableState<String>,
    private val latitude: MutableState<String>,
    private val longitude: MutableState<String>,
    private val matches: MutableState<List<MatchResult>>,
    private val matchText: MutableState<String>,
    private val lastMatchSignal: MutableState<String>,
    private val showSettings: MutableState<Boolean>,
    private val signedIn: MutableState<Boolean>,
    private val authScreen: MutableState<AuthScreen>,
    private val statusText: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        // Keep this order matched to logoutUser's parameters, because most neighbours are
        // MutableState<String> or MutableState<Boolean> and a swap compiles silently. userId goes
        // over as the holder, not its value, so logoutUser can both read and clear it.
        logoutUser(
            scope, userId, deviceId, autoRefresh, discoverable, serverBaseUrl,
            authPrefs, aboutMe, lookingFor, loginUserId, displayName, email,
            phone, phoneVerified, phoneVerificationCode, phoneVerificationStatus,
            profileBio, profilePhoto, profilePhoto2, profilePhoto3,
            latitude, longitude, matches, matchText, lastMatchSignal,
            showSettings, signedIn, authScreen, statusText
        )
    }
}
