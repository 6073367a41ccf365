/*
 * Hands the preferences and the profile, alert and match state to restoreRememberedProfile, then
 * puts settings back on its Home page and hides it. No coroutine scope is captured, so that call
 * runs directly on the invoking thread.
 */
package com.weldevel.poc

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RestoreProfileAction(
    private val userId: MutableState<String>,
    private val authPrefs: SharedPreferences,
    private val aboutMe: SnapshotStateList<Int>,
    private val lookingFor: SnapshotStateList<Int>,
    private val loginUserId: MutableState<String>,
    private val displayName: MutableState<String>,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    private val phoneVerified: MutableState<Boolean>,
    private val profileBio: MutableState<String>,
    private val profilePhoto: MutableState<String>,
    private val profilePhoto2: MutableState<String>,
    private val profilePhoto3: MutableState<String>,
    private val latitude: MutableState<String>,
    private val longitude: MutableState<String>,
    private val audioAlertsEnabled: MutableState<Boolean>,
    private val discoverable: MutableState<Boolean>,
    private val autoRefresh: MutableState<Boolean>,
    private val matches: MutableState<List<MatchResult>>,
    private val lastMatchSignal: MutableState<String>,
    private val settingsStartPage: MutableState<SettingsPage>,
    private val showSettings: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // userId is passed twice: once as the holder the callee may write, and once as
        // userId.value, which is evaluated before the call begins. The last argument therefore
        // holds the id as it was on entry, even if the callee rewrites userId.
        restoreRememberedProfile(
            authPrefs, aboutMe, lookingFor, userId, loginUserId, displayName,
            email, phone, phoneVerified, profileBio, profilePhoto, profilePhoto2,
            profilePhoto3, latitude, longitude, audioAlertsEnabled, discoverable,
            autoRefresh, matches, lastMatchSignal, userId.value
        )
        // Both resets run only after the restore call returns. If that call throws, settings stays
        // open on its current page.
        settingsStartPage.value = SettingsPage.Home
        showSettings.value = false
    }
}
