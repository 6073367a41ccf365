/*
 * Gathers the inputs for checking a phone verification code into a no-argument function object,
 * and its invoke passes all of them by name to checkPhoneVerification. Besides the entered code
 * and the status and busy state for the check, it carries the full profile, location, match and
 * screen state, so checkPhoneVerification can update any of it after a check; which of these it
 * writes is decided there, not here. The state holders are shared references, so those updates
 * reach every reader of the same state.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * Unlike LocationRefreshAction, this one also takes phoneVerificationBusy and
 * showProfileUpdatePrompt and passes no extra positional argument; deviceId is again a fixed
 * String set at construction.
 */
private class PhoneVerificationCheck(
    private val scope: CoroutineScope,
    private val phoneVerificationCode: MutableState<String>,
    private val phoneVerificationStatus: MutableState<String>,
    private val phoneVerificationBusy: MutableState<Boolean>,
    private val deviceId: String,
    private val userId: MutableState<String>,
    private val serverBaseUrl: MutableState<String>,
    private val authPrefs: SharedPreferences,
    private val aboutMe: SnapshotStateList<Int>,
    private val lookingFor: SnapshotStateList<Int>,
    private val loginUserId: MutableState<String>,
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
    private val discoverable: MutableState<Boolean>,
    private val autoRefresh: MutableState<Boolean>,
    private val matches: MutableState<List<MatchResult>>,
    private val matchText: MutableState<String>,
    private val lastMatchSignal: MutableState<String>,
    private val showSettings: MutableState<Boolean>,
    private val signedIn: MutableState<Boolean>,
    private val authScreen: MutableState<AuthScreen>,
    private val statusText: MutableState<String>,
    private val showProfileUpdatePrompt: MutableState<Boolean>,
    private val audioAlertsEnabled: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Every argument is named, so this order need not match checkPhoneVerification's declared
        // parameter order; if a parameter there is renamed, compilation fails here instead of an
        // argument going to the wrong parameter.
        checkPhoneVerification(
    scope = scope,
    phoneVerificationCode = phoneVerificationCode,
    phoneVerificationStatus = phoneVerificationStatus,
    phoneVerificationBusy = phoneVerificationBusy,
    deviceId = deviceId,
    userId = userId,
    serverBaseUrl = serverBaseUrl,
    authPrefs = authPrefs,
    aboutMe = aboutMe,
    lookingFor = lookingFor,
    loginUserId = loginUserId,
    displayName = displayName,
    email = email,
    phone = phone,
    phoneVerified = phoneVerified,
    profileBio = profileBio,
    profilePhoto = profilePhoto,
    profilePhoto2 = profilePhoto2,
    profilePhoto3 = profilePhoto3,
    latitude = latitude,
    longitude = longitude,
    discoverable = discoverable,
    autoRefresh = autoRefresh,
    matches = matches,
    matchText = matchText,
    lastMatchSignal = lastMatchSignal,
    showSettings = showSettings,
    signedIn = signedIn,
    authScreen = authScreen,
    statusText = statusText,
    showProfileUpdatePrompt = showProfileUpdatePrompt,
    audioAlertsEnabled = audioAlertsEnabled
)
    }
}
