/*
 * Bundles what sendPhoneVerification needs into a no-argument callable, so a button or any other
 * () -> Unit slot can start the send step without knowing its long parameter list. The constructor
 * stores the scope, preferences, device id and state holders. invoke forwards each one by name to
 * sendPhoneVerification, where the work and any state updates happen. Because only references are
 * held, every call sees the current contents of the state holders.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * Takes the same holders as CheckPhoneVerificationAction except showProfileUpdatePrompt and
 * audioAlertsEnabled, so sendPhoneVerification cannot change those two states through this object.
 * Because the class is private, it can only be constructed inside this file.
 */
private class PhoneVerificationSend(
    private val scope: CoroutineScope,
    private val userId: MutableState<String>,
    private val phoneVerificationStatus: MutableState<String>,
    private val phoneVerificationBusy: MutableState<Boolean>,
    private val deviceId: String,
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
) : () -> Unit {
    // Named arguments pin each holder to its parameter, so adding or reordering parameters cannot
    // silently swap two states of the same type, such as email and phone.
    override fun invoke() = sendPhoneVerification(
        scope = scope,
        userId = userId,
        phoneVerificationStatus = phoneVerificationStatus,
        phoneVerificationBusy = phoneVerificationBusy,
        deviceId = deviceId,
        serverBaseUrl = serverBaseUrl,
        authPrefs = authPrefs,
        aboutMe = aboutMe,
        lookingFor = lookingFor,
        loginUserId = loginUserId,
        displayName = displayName,
        email = email,
        phone = phone,
        phoneVerified = phoneVerified,
        phoneVerificationCode = phoneVerificationCode,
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
    )
}
