/*
 * Runs an endless loop that asks the server for See Me messages and passes them on to be received.
 * Each pass goes through callWarmer with the full set of shared profile, auth and UI state, and
 * supplies a lambda that builds a SeeMeMessagesFetch for the device and user id. The loop has no
 * exit of its own and stops only when its coroutine is cancelled, so the caller must keep the Job
 * to end it.
 */
package com.weldevel.poc

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Keeps the MutableState holders themselves rather than their values, so each pass hands
 * callWarmer and the fetch whatever the state holds at that moment.
 */
internal class WarmerPocAppSeeMePollLoop(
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
    private val statusText: MutableState<String>,
    private val context: Context,
    private val incomingSeeMeMessage: MutableState<SeeMeMessage?>,
    private val audioAlertsEnabled: MutableState<Boolean>,
) {
    // Polls for See Me messages every two seconds; failed polls are ignored and retried.
    suspend operator fun invoke(scope: CoroutineScope) {
        while (true) {
            // CancellationException is also an Exception, so a cancel during the call is swallowed
            // here; the loop still stops because delay below throws once the job is cancelled.
            try {
                val response = callWarmer(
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
                ) { api ->
                    SeeMeMessagesFetch(deviceId, userId).fetch(api)
                }
                // Reached only when the call returns; response.seeMeMessages goes to
                // receiveSeeMeMessages along with the context, the incoming message slot and the
                // audio alert setting.
                receiveSeeMeMessages(context, incomingSeeMeMessage, audioAlertsEnabled, response.seeMeMessages)
            } catch (e: Exception) {
            }
            // Sits outside the try, so the two-second pause follows successes and failures alike,
            // and a cancel during the pause ends the loop.
            delay(2000)
        }
    }
}
