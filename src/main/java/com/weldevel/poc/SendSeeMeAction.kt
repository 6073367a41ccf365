/*
 * Wraps the top-level sendSeeMe call as a (MatchResult) -> Unit object, so a match card can be
 * given one value to call with the chosen match. It captures the same scope, preferences, and
 * profile, location and match state as the dismiss action, plus showSeeMeFlash. It forwards them
 * all with the match appended last.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * showSeeMeFlash is handed over as the holder itself, so sendSeeMe is able to change it and any UI
 * reading it will recompose. This class never reads or writes it.
 */
internal class SendSeeMeAction(
    private val scope: CoroutineScope,
    private val statusText: MutableState<String>,
    private val showSeeMeFlash: MutableState<Boolean>,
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
    private val authScreen: MutableState<AuthScreen>
) : (MatchResult) -> Unit {
    // The match is the last argument, and the rest follow sendSeeMe's declared order. Keep both
    // lists aligned whenever a parameter is added or removed, since same-typed holders would not
    // be caught by the compiler.
    override fun invoke(match: MatchResult) = sendSeeMe(
        scope,
        statusText,
        showSeeMeFlash,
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
        match
    )
}
