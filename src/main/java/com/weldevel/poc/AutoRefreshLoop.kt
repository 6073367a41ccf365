/*
 * Keeps location and server data fresh by calling refreshLocationAndSync again and again with a
 * fixed pause between calls. AutoRefreshLoop only bundles the state holders and settings that call
 * needs. run passes all of them through with silent set to true, and the loop keeps no state of
 * its own beyond the interval. The caller launches run in a coroutine, and the loop ends only when
 * that coroutine is cancelled or the refresh call throws.
 */
package com.weldevel.poc

import android.content.Context
import android.content.SharedPreferences

class AutoRefreshLoop(
    val seconds: Long,
    val scope: kotlinx.coroutines.CoroutineScope,
    val fusedLocationClient: com.google.android.gms.location.FusedLocationProviderClient,
    val context: Context,
    val hasLocationPermission: androidx.compose.runtime.MutableState<Boolean>,
    val statusText: androidx.compose.runtime.MutableState<String>,
    val latitude: androidx.compose.runtime.MutableState<String>,
    val longitude: androidx.compose.runtime.MutableState<String>,
    val deviceId: String,
    val userId: androidx.compose.runtime.MutableState<String>,
    val discoverable: androidx.compose.runtime.MutableState<Boolean>,
    val serverBaseUrl: androidx.compose.runtime.MutableState<String>,
    val authPrefs: SharedPreferences,
    val aboutMe: androidx.compose.runtime.snapshots.SnapshotStateList<Int>,
    val lookingFor: androidx.compose.runtime.snapshots.SnapshotStateList<Int>,
    val loginUserId: androidx.compose.runtime.MutableState<String>,
    val displayName: androidx.compose.runtime.MutableState<String>,
    val email: androidx.compose.runtime.MutableState<String>,
    val phone: androidx.compose.runtime.MutableState<String>,
    val phoneVerified: androidx.compose.runtime.MutableState<Boolean>,
    val phoneVerificationCode: androidx.compose.runtime.MutableState<String>,
    val phoneVerificationStatus: androidx.compose.runtime.MutableState<String>,
    val profileBio: androidx.compose.runtime.MutableState<String>,
    val profilePhoto: androidx.compose.runtime.MutableState<String>,
    val profilePhoto2: androidx.compose.runtime.MutableState<String>,
    val profilePhoto3: androidx.compose.runtime.MutableState<String>,
    val autoRefresh: androidx.compose.runtime.MutableState<Boolean>,
    val matches: androidx.compose.runtime.MutableState<List<MatchResult>>,
    val matchText: androidx.compose.runtime.MutableState<String>,
    val lastMatchSignal: androidx.compose.runtime.MutableState<String>,
    val showSettings: androidx.compose.runtime.MutableState<Boolean>,
    val signedIn: androidx.compose.runtime.MutableState<Boolean>,
    val authScreen: androidx.compose.runtime.MutableState<AuthScreen>,
    val incomingSeeMeMessage: androidx.compose.runtime.MutableState<SeeMeMessage?>,
    val audioAlertsEnabled: androidx.compose.runtime.MutableState<Boolean>
) {
    // Never returns normally. It exits only on cancellation, which the delay call reacts to
    // between refreshes, or on an exception from refreshLocationAndSync, which is not caught here
    // and ends the loop.
    suspend fun run() {
        while (true) {
            // The first refresh runs at once, before any wait, so starting the loop gives an
            // immediate update. The pause is counted from when refreshLocationAndSync returns, so
            // one cycle takes the time of that call plus the interval.
            refreshLocationAndSync(
                scope = scope,
                fusedClient = fusedLocationClient,
                context = context,
                hasLocationPermission = hasLocationPermission,
                statusText = statusText,
                latitude = latitude,
                longitude = longitude,
                deviceId = deviceId,
                userId = userId,
                discoverable = discoverable,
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
                phoneVerificationStatus = phoneVerificationStatus,
                profileBio = profileBio,
                profilePhoto = profilePhoto,
                profilePhoto2 = profilePhoto2,
                profilePhoto3 = profilePhoto3,
                autoRefresh = autoRefresh,
                matches = matches,
                matchText = matchText,
                lastMatchSignal = lastMatchSignal,
                showSettings = showSettings,
                signedIn = signedIn,
                authScreen = authScreen,
                incomingSeeMeMessage = incomingSeeMeMessage,
                audioAlertsEnabled = audioAlertsEnabled,
                silent = true
            )
            // seconds is converted to milliseconds for delay, so 30 gives 30000 ms between calls.
            // A value of 0 or below makes delay return at once, and the refreshes then run back to
            // back.
            kotlinx.coroutines.delay(seconds * 1000)
        }
    }
}
