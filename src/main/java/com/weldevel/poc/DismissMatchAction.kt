/*
 * Wraps the top-level dismissPotentialMatch call as an object of function type (MatchResult) ->
 * Unit, so a UI element can be handed one value instead of a lambda that closes over thirty state
 * holders. The constructor captures the coroutine scope, the fixed device id, the shared
 * preferences and the Compose state holders. invoke adds the tapped match and forwards everything
 * in a single call.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * Each MutableState and SnapshotStateList is held by reference, so the forwarded call sees the
 * values current at the moment of the tap rather than at construction. deviceId is a plain String
 * and stays fixed.
 */
internal class DismissMatchAction(
    private val scope: CoroutineScope,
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
    private val statusText: MutableState<String>
) : (MatchResult) -> Unit {
    // Arguments are positional and many share a type, so swapping two MutableState<String> entries
    // would still compile but feed the wrong field. Keep this order in step with
    // dismissPotentialMatch's parameters.
    override fun invoke(match: MatchResult) = dismissPotentialMatch(
        scope,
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
        latitude,
        longitude,
        discoverable,
        autoRefresh,
        matches,
        matchText,
        lastMatchSignal,
        showSettings,
        signedIn,
        authScreen,
        statusText,
        match
    )
}
