/*
 * Turns the top-level goSilent call into a no-argument function object. It captures the coroutine
 * scope, the device id, the shared preferences and the Compose state for profile, location,
 * visibility and matches. Unlike the go-live action, it takes no permission launcher, location
 * client or Context, so everything it forwards besides the scope comes from state holders,
 * preferences or the device id.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * State holders are stored rather than their values, so a later change to latitude, discoverable
 * or matches is seen when the action is invoked.
 */
internal class GoSilentAction(
    private val scope: CoroutineScope,
    private val discoverable: MutableState<Boolean>,
    private val autoRefresh: MutableState<Boolean>,
    private val matches: MutableState<List<MatchResult>>,
    private val lastMatchSignal: MutableState<String>,
    private val matchText: MutableState<String>,
    private val statusText: MutableState<String>,
    private val latitude: MutableState<String>,
    private val longitude: MutableState<String>,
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
    private val phoneVerificationCode: MutableState<String>,
    private val phoneVerificationStatus: MutableState<String>,
    private val profileBio: MutableState<String>,
    private val profilePhoto: MutableState<String>,
    private val profilePhoto2: MutableState<String>,
    private val profilePhoto3: MutableState<String>,
    private val showSettings: MutableState<Boolean>,
    private val signedIn: MutableState<Boolean>,
    private val authScreen: MutableState<AuthScreen>
) : () -> Unit {
    // Arguments are forwarded positionally in goSilent's order, which puts discoverable,
    // autoRefresh and the match state ahead of location. A swap between same-typed holders would
    // compile and misroute without any error.
    override fun invoke() = goSilent(
        scope,
        discoverable,
        autoRefresh,
        matches,
        lastMatchSignal,
        matchText,
        statusText,
        latitude,
        longitude,
        deviceId,
        userId,
        serverBaseUrl,
        authPrefs,
        aboutMe,
        lookingFor,
        loginUserId,
        displayName,
        email,
        phone,
        phoneVerified,
        phoneVerificationCode,
        phoneVerificationStatus,
        profileBio,
        profilePhoto,
        profilePhoto2,
        profilePhoto3,
        showSettings,
        signedIn,
        authScreen
    )
}
