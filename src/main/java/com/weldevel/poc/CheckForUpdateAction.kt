/*
 * Wraps checkForUpdate in a no-argument callback, capturing the coroutine scope, preferences,
 * device id and the session, profile, match and screen state that function receives. Each
 * invocation forwards all the captured values unchanged, so the callback fits where a () -> Unit
 * is expected while checkForUpdate still gets the whole state set. The MutableState and
 * SnapshotStateList holders are passed as shared references, so writes made inside checkForUpdate
 * land in the same state the caller observes.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * deviceId is a plain String fixed at construction. Every other value is a state holder whose
 * contents are read at call time, so a later change to serverBaseUrl, for example, reaches the
 * next invoke without rebuilding this object.
 */
internal class CheckForUpdateAction(
    private val scope: CoroutineScope,
    private val updateBusy: MutableState<Boolean>,
    private val updateStatus: MutableState<String>,
    private val serverBaseUrl: MutableState<String>,
    private val authPrefs: SharedPreferences,
    private val deviceId: String,
    private val aboutMe: SnapshotStateList<Int>,
    private val lookingFor: SnapshotStateList<Int>,
    private val userId: MutableState<String>,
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
    private val statusText: MutableState<String>,
    private val phoneVerificationAvailable: MutableState<Boolean>,
    private val availableUpdate: MutableState<AppVersionResponse?>
) : Function0<Unit> {
    // Each tap forwards at once, and this method checks nothing first, including updateBusy.
    override fun invoke() {
        // Arguments are positional and many neighbours share the type MutableState<String>.
        // Swapping two of them still compiles, so keep this order matched to checkForUpdate's
        // parameter list. The final false marks a check the user asked for.
        checkForUpdate(
            scope, updateBusy, updateStatus, serverBaseUrl, authPrefs, deviceId,
            aboutMe, lookingFor, userId, loginUserId, displayName, email, phone,
            phoneVerified, phoneVerificationCode, phoneVerificationStatus,
            profileBio, profilePhoto, profilePhoto2, profilePhoto3, latitude,
            longitude, discoverable, autoRefresh, matches, matchText,
            lastMatchSignal, showSettings, signedIn, authScreen, statusText,
            phoneVerificationAvailable, availableUpdate, false
        )
    }
}
