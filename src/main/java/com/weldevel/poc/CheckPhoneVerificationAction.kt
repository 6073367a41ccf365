/*
 * Packages everything a phone verification check needs into an object that can be called with no
 * arguments, so any slot typed () -> Unit, such as a UI callback, can trigger the check. The
 * constructor captures the coroutine scope, the SharedPreferences, the device id and many Compose
 * state holders. invoke hands each of them unchanged, by name, to checkPhoneVerification, which
 * does the actual work. Nothing is computed or cached here, so each call runs against whatever the
 * state holders contain at that moment.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * Most parameters are MutableState or SnapshotStateList holders rather than plain values, so the
 * callee can read current input and also write results back into state the UI observes. deviceId
 * is the only String parameter and stays fixed for the life of the instance.
 */
internal class CheckPhoneVerificationAction(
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
    private val audioAlertsEnabled: MutableState<Boolean>,
) : () -> Unit {
    // Named arguments keep each holder paired with the parameter of the same name, so reordering
    // either list cannot silently swap two states of the same type, such as latitude and
    // longitude.
    override fun invoke() = checkPhoneVerification(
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
        audioAlertsEnabled = audioAlertsEnabled,
    )
}
