/*
 * Packages the create-profile step as a no-argument function object, so it can be handed to UI
 * code that expects a () -> Unit, such as a click handler. The constructor captures the coroutine
 * scope, every Compose state holder the step reads or updates, the preferences and the device ID.
 * invoke forwards all of them unchanged to createProfile. The class keeps nothing but these
 * references, so one instance can be invoked any number of times.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * Apart from deviceId, a plain String fixed at construction, each field is a MutableState or
 * SnapshotStateList reference. Whatever createProfile reads through it is therefore the value
 * current at the moment of the call, not at construction.
 */
internal class CreateProfileAction(
    private val scope: CoroutineScope,
    private val displayName: MutableState<String>,
    private val statusText: MutableState<String>,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    private val discoverable: MutableState<Boolean>,
    private val signingUp: MutableState<Boolean>,
    private val userId: MutableState<String>,
    private val deviceId: String,
    private val aboutMe: SnapshotStateList<Int>,
    private val lookingFor: SnapshotStateList<Int>,
    private val latitude: MutableState<String>,
    private val longitude: MutableState<String>,
    private val profileBio: MutableState<String>,
    private val profilePhoto: MutableState<String>,
    private val profilePhoto2: MutableState<String>,
    private val profilePhoto3: MutableState<String>,
    private val serverBaseUrl: MutableState<String>,
    private val authPrefs: SharedPreferences,
    private val loginUserId: MutableState<String>,
    private val phoneVerified: MutableState<Boolean>,
    private val phoneVerificationCode: MutableState<String>,
    private val phoneVerificationStatus: MutableState<String>,
    private val autoRefresh: MutableState<Boolean>,
    private val matches: MutableState<List<MatchResult>>,
    private val matchText: MutableState<String>,
    private val lastMatchSignal: MutableState<String>,
    private val showSettings: MutableState<Boolean>,
    private val signedIn: MutableState<Boolean>,
    private val authScreen: MutableState<AuthScreen>,
    private val showProfileUpdatePrompt: MutableState<Boolean>,
    private val audioAlertsEnabled: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Arguments go by name because many parameters share the type MutableState<String>. If a
        // parameter of createProfile is renamed, this call fails to compile instead of silently
        // swapping, say, email and phone.
        createProfile(
            scope = scope,
            displayName = displayName,
            statusText = statusText,
            email = email,
            phone = phone,
            discoverable = discoverable,
            signingUp = signingUp,
            userId = userId,
            deviceId = deviceId,
            aboutMe = aboutMe,
            lookingFor = lookingFor,
            latitude = latitude,
            longitude = longitude,
            profileBio = profileBio,
            profilePhoto = profilePhoto,
            profilePhoto2 = profilePhoto2,
            profilePhoto3 = profilePhoto3,
            serverBaseUrl = serverBaseUrl,
            authPrefs = authPrefs,
            loginUserId = loginUserId,
            phoneVerified = phoneVerified,
            phoneVerificationCode = phoneVerificationCode,
            phoneVerificationStatus = phoneVerificationStatus,
            autoRefresh = autoRefresh,
            matches = matches,
            matchText = matchText,
            lastMatchSignal = lastMatchSignal,
            showSettings = showSettings,
            signedIn = signedIn,
            authScreen = authScreen,
            showProfileUpdatePrompt = showProfileUpdatePrompt,
            audioAlertsEnabled = audioAlertsEnabled,
        )
    }
}
