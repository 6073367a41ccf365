/*
 * Packages the top-level goLive call as a no-argument function object, so a button can trigger it
 * without building a fresh lambda. Besides the profile and match state shared with the other
 * action classes, it carries extra values: the permission launcher, the fused location client, an
 * Android Context, the location-permission flag, the incoming See Me message holder and the audio
 * alert switch. invoke passes every captured value straight through in goLive's order.
 */
package com.weldevel.poc

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.android.gms.location.FusedLocationProviderClient
import kotlinx.coroutines.CoroutineScope

/**
 * The launcher is typed to take an array of permission names and to return a map from each name to
 * a granted flag. Like the state holders, it is kept by reference, so goLive works with the
 * launcher the caller created.
 */
internal class GoLiveAction(
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val discoverable: MutableState<Boolean>,
    private val autoRefresh: MutableState<Boolean>,
    private val statusText: MutableState<String>,
    private val hasLocationPermission: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val fusedLocationClient: FusedLocationProviderClient,
    private val context: Context,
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
    private val matches: MutableState<List<MatchResult>>,
    private val matchText: MutableState<String>,
    private val lastMatchSignal: MutableState<String>,
    private val showSettings: MutableState<Boolean>,
    private val signedIn: MutableState<Boolean>,
    private val authScreen: MutableState<AuthScreen>,
    private val incomingSeeMeMessage: MutableState<SeeMeMessage?>,
    private val audioAlertsEnabled: MutableState<Boolean>
) : () -> Unit {
    // The parameter order here differs from the other action classes, starting with the launcher
    // and the discoverable flag. Several neighbouring arguments share a type, so keep this list
    // matched to goLive's signature by hand.
    override fun invoke() = goLive(
        permissionLauncher,
        discoverable,
        autoRefresh,
        statusText,
        hasLocationPermission,
        scope,
        fusedLocationClient,
        context,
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
        matches,
        matchText,
        lastMatchSignal,
        showSettings,
        signedIn,
        authScreen,
        incomingSeeMeMessage,
        audioAlertsEnabled
    )
}
