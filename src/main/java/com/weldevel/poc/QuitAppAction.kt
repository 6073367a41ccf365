/*
 * Wraps quitApp as a no-argument callback that can be handed to UI code. At construction it
 * captures the scope, the Android context, preferences, the device id and the shared state
 * holders. Calling it forwards them unchanged, so quitApp acts on the very state objects the rest
 * of the UI reads.
 */
package com.weldevel.poc

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import kotlinx.coroutines.CoroutineScope

/**
 * The parameter order differs from LoginExistingUserAction's, starting with the discoverable and
 * auto-refresh state, and must match quitApp's. Same-typed neighbours would still compile if
 * swapped but would mix up fields.
 */
internal class QuitAppAction(private val scope: CoroutineScope, private val discoverableState: MutableState<Boolean>, private val autoRefreshState: MutableState<Boolean>, private val matchesState: MutableState<List<MatchResult>>, private val lastMatchSignalState: MutableState<String>, private val statusTextState: MutableState<String>, private val context: Context, private val latitudeState: MutableState<String>, private val longitudeState: MutableState<String>, private val userIdState: MutableState<String>, private val displayNameState: MutableState<String>, private val deviceId: String, private val serverBaseUrlState: MutableState<String>, private val authPrefs: SharedPreferences, private val aboutMe: SnapshotStateList<Int>, private val lookingFor: SnapshotStateList<Int>, private val loginUserIdState: MutableState<String>, private val emailState: MutableState<String>, private val phoneState: MutableState<String>, private val phoneVerifiedState: MutableState<Boolean>, private val phoneVerificationCodeState: MutableState<String>, private val phoneVerificationStatusState: MutableState<String>, private val profileBioState: MutableState<String>, private val profilePhotoState: MutableState<String>, private val profilePhoto2State: MutableState<String>, private val profilePhoto3State: MutableState<String>, private val matchTextState: MutableState<String>, private val showSettingsState: MutableState<Boolean>, private val signedInState: MutableState<Boolean>, private val authScreenState: MutableState<AuthScreen>) : () -> Unit {
    override fun invoke() {
        // The context is held for the action's whole lifetime and passed on exactly as the caller
        // supplied it when building the action.
        quitApp(scope, discoverableState, autoRefreshState, matchesState, lastMatchSignalState, statusTextState, context, latitudeState, longitudeState, userIdState, displayNameState, deviceId, serverBaseUrlState, authPrefs, aboutMe, lookingFor, loginUserIdState, emailState, phoneState, phoneVerifiedState, phoneVerificationCodeState, phoneVerificationStatusState, profileBioState, profilePhotoState, profilePhoto2State, profilePhoto3State, matchTextState, showSettingsState, signedInState, authScreenState)
    }
}
