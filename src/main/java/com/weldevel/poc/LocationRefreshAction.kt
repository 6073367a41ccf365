/*
 * Turns everything needed to refresh the device location and sync it with the server into one
 * no-argument function object, so UI code can hold a single callback. Invoking it passes every
 * captured reference unchanged to refreshLocationAndSync, which does the actual work. The
 * MutableState and SnapshotStateList fields are shared references, not copies, so whatever
 * refreshLocationAndSync writes to them shows up in any composable reading the same state. The
 * object keeps no state of its own, and it can be invoked repeatedly.
 */
package com.weldevel.poc

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.android.gms.location.FusedLocationProviderClient
import kotlinx.coroutines.CoroutineScope

/**
 * deviceId is a plain String fixed when the object is built, so a changed id needs a new instance;
 * every other value is a state holder, and refreshLocationAndSync reads its current contents.
 */
internal class LocationRefreshAction(
    private val scope: CoroutineScope,
    private val fusedLocationClient: FusedLocationProviderClient,
    private val context: Context,
    private val hasLocationPermission: MutableState<Boolean>,
    private val statusText: MutableState<String>,
    private val latitude: MutableState<String>,
    private val longitude: MutableState<String>,
    private val deviceId: String,
    private val userId: MutableState<String>,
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
    private val autoRefresh: MutableState<Boolean>,
    private val matches: MutableState<List<MatchResult>>,
    private val matchText: MutableState<String>,
    private val lastMatchSignal: MutableState<String>,
    private val showSettings: MutableState<Boolean>,
    private val signedIn: MutableState<Boolean>,
    private val authScreen: MutableState<AuthScreen>,
    private val incomingSeeMeMessage: MutableState<SeeMeMessage?>,
    private val audioAlertsEnabled: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The trailing false is positional after named arguments, which Kotlin accepts only when
        // it sits in its declared position, so it fills the parameter after audioAlertsEnabled in
        // refreshLocationAndSync; reordering that signature changes which parameter it fills.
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
    false
)
    }
}
