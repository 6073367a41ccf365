/*
 * Keeps the Compose state holders for the user's editable fields, not their values, and on each
 * invoke builds a request from them and sends it through registerOrUpdate. Because only holders
 * are stored, one instance can be created early and invoked later, and each call picks up whatever
 * the fields contain at that moment.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SaveSettingsRequest(
    private val deviceId: String,
    private val aboutMe: SnapshotStateList<Int>,
    private val lookingFor: SnapshotStateList<Int>,
    private val userIdState: MutableState<String>,
    private val displayNameState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val latitudeState: MutableState<String>,
    private val longitudeState: MutableState<String>,
    private val discoverableState: MutableState<Boolean>,
    private val profileBioState: MutableState<String>,
    private val profilePhotoState: MutableState<String>,
    private val profilePhoto2State: MutableState<String>,
    private val profilePhoto3State: MutableState<String>
) : suspend (WarmerApi) -> UserResponse {
    override suspend fun invoke(api: WarmerApi): UserResponse {
        // The request is built inside invoke, never in the constructor, so its contents follow the
        // state as it is when the call runs.
        val request = snapshotRequest(
            deviceId = deviceId,
            aboutMe = aboutMe,
            lookingFor = lookingFor,
            userIdState = userIdState,
            displayNameState = displayNameState,
            emailState = emailState,
            phoneState = phoneState,
            latitudeState = latitudeState,
            longitudeState = longitudeState,
            discoverableState = discoverableState,
            profileBioState = profileBioState,
            profilePhotoState = profilePhotoState,
            profilePhoto2State = profilePhoto2State,
            profilePhoto3State = profilePhoto3State
        )
        // The response goes back unchanged, and nothing here catches errors, so any exception from
        // the API call reaches the caller.
        return api.registerOrUpdate(request)
    }
}
