/*
 * Packages the login flow as a no-argument callback. The constructor captures a coroutine scope,
 * preferences, the device id and every piece of UI state the flow touches, and invoke hands them
 * all to loginExistingUser. MutableState and SnapshotStateList are passed as objects, so any
 * writes the flow makes land in the same holders the caller observes.
 */
package com.weldevel.poc

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import kotlinx.coroutines.CoroutineScope

/**
 * Parameter order must match loginExistingUser's exactly. Many neighbouring parameters share a
 * type such as MutableState<String>, so a swap still compiles but writes into the wrong field.
 * deviceId is a plain String fixed at construction.
 */
internal class LoginExistingUserAction(private val scope: CoroutineScope, private val loginUserIdState: MutableState<String>, private val statusTextState: MutableState<String>, private val authenticatingState: MutableState<Boolean>, private val deviceId: String, private val serverBaseUrlState: MutableState<String>, private val authPrefs: SharedPreferences, private val aboutMe: SnapshotStateList<Int>, private val lookingFor: SnapshotStateList<Int>, private val userIdState: MutableState<String>, private val displayNameState: MutableState<String>, private val emailState: MutableState<String>, private val phoneState: MutableState<String>, private val phoneVerifiedState: MutableState<Boolean>, private val phoneVerificationCodeState: MutableState<String>, private val phoneVerificationStatusState: MutableState<String>, private val profileBioState: MutableState<String>, private val profilePhotoState: MutableState<String>, private val profilePhoto2State: MutableState<String>, private val profilePhoto3State: MutableState<String>, private val latitudeState: MutableState<String>, private val longitudeState: MutableState<String>, private val discoverableState: MutableState<Boolean>, private val autoRefreshState: MutableState<Boolean>, private val matchesState: MutableState<List<MatchResult>>, private val matchTextState: MutableState<String>, private val lastMatchSignalState: MutableState<String>, private val showSettingsState: MutableState<Boolean>, private val signedInState: MutableState<Boolean>, private val authScreenState: MutableState<AuthScreen>, private val showProfileUpdatePromptState: MutableState<Boolean>, private val audioAlertsEnabledState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Every invocation forwards the same captured objects, and nothing is stored or returned
        // between calls.
        loginExistingUser(scope, loginUserIdState, statusTextState, authenticatingState, deviceId, serverBaseUrlState, authPrefs, aboutMe, lookingFor, userIdState, displayNameState, emailState, phoneState, phoneVerifiedState, phoneVerificationCodeState, phoneVerificationStatusState, profileBioState, profilePhotoState, profilePhoto2State, profilePhoto3State, latitudeState, longitudeState, discoverableState, autoRefreshState, matchesState, matchTextState, lastMatchSignalState, showSettingsState, signedInState, authScreenState, showProfileUpdatePromptState, audioAlertsEnabledState)
    }
}
