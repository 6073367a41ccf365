/*
 * Runs an app update check each time one particular activity comes back to the foreground.
 * ActivityCallbacks is an application-wide lifecycle listener that holds the Compose state objects
 * checkForUpdate needs. On each resume event it checks that the resumed activity is its own and
 * that updateBusy is false, then forwards all of that state to checkForUpdate with fromAutoResume
 * set. It ignores every other lifecycle event. It gets events only while registered with the
 * Application, and UnregisterActivityCallbacks removes it when its effect is disposed.
 */
package com.weldevel.poc

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences

/**
 * Holds the caller's state holders themselves, not their values, so checkForUpdate reads and
 * writes the same MutableState and SnapshotStateList instances the UI observes, and it sees the
 * values as they are at resume time, not at construction.
 */
class ActivityCallbacks(
    val activity: Activity,
    val updateBusy: androidx.compose.runtime.MutableState<Boolean>,
    val scope: kotlinx.coroutines.CoroutineScope,
    val updateStatus: androidx.compose.runtime.MutableState<String>,
    val serverBaseUrl: androidx.compose.runtime.MutableState<String>,
    val authPrefs: SharedPreferences,
    val deviceId: String,
    val aboutMe: androidx.compose.runtime.snapshots.SnapshotStateList<Int>,
    val lookingFor: androidx.compose.runtime.snapshots.SnapshotStateList<Int>,
    val userId: androidx.compose.runtime.MutableState<String>,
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
    val latitude: androidx.compose.runtime.MutableState<String>,
    val longitude: androidx.compose.runtime.MutableState<String>,
    val discoverable: androidx.compose.runtime.MutableState<Boolean>,
    val autoRefresh: androidx.compose.runtime.MutableState<Boolean>,
    val matches: androidx.compose.runtime.MutableState<List<MatchResult>>,
    val matchText: androidx.compose.runtime.MutableState<String>,
    val lastMatchSignal: androidx.compose.runtime.MutableState<String>,
    val showSettings: androidx.compose.runtime.MutableState<Boolean>,
    val signedIn: androidx.compose.runtime.MutableState<Boolean>,
    val authScreen: androidx.compose.runtime.MutableState<AuthScreen>,
    val statusText: androidx.compose.runtime.MutableState<String>,
    val phoneVerificationAvailable: androidx.compose.runtime.MutableState<Boolean>,
    val availableUpdate: androidx.compose.runtime.MutableState<AppVersionResponse?>
) : Application.ActivityLifecycleCallbacks {
    // No other lifecycle event needs any action, so this override and the ones after
    // onActivityResumed are empty bodies that the interface requires.
    override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    // The parameter is named resumedActivity so that it does not shadow the activity property,
    // which the identity check below compares against.
    override fun onActivityResumed(resumedActivity: Activity) {
        // Application callbacks fire for every activity in the process, so the reference
        // comparison limits checks to the one activity this instance was built for. A busy flag of
        // true skips the check, so resuming while a check is flagged busy does not start a second
        // one.
        if (resumedActivity === activity && !updateBusy.value) {
            checkForUpdate(
                scope = scope,
                updateBusy = updateBusy,
                updateStatus = updateStatus,
                serverBaseUrl = serverBaseUrl,
                authPrefs = authPrefs,
                deviceId = deviceId,
                aboutMe = aboutMe,
                lookingFor = lookingFor,
                userId = userId,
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
                phoneVerificationAvailable = phoneVerificationAvailable,
                availableUpdate = availableUpdate,
                fromAutoResume = true
            )
        }
    }
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
