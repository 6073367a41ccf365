/*
 * Turns the profile form's Compose state into a RegisterRequest and sends it through
 * WarmerApi.signup, returning the server's UserResponse. createProfileResponse only forwards its
 * arguments to snapshotRequest, which reads each state value once, trims most text fields and
 * parses the coordinates. The request therefore reflects the form at the moment of the call.
 * Nothing here writes back to the states.
 */
package com.weldevel.poc

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal suspend fun WarmerApi.createProfileResponse(
    deviceId: String,
    aboutMe: SnapshotStateList<Int>,
    lookingFor: SnapshotStateList<Int>,
    userIdState: MutableState<String>,
    displayNameState: MutableState<String>,
    emailState: MutableState<String>,
    phoneState: MutableState<String>,
    latitudeState: MutableState<String>,
    longitudeState: MutableState<String>,
    discoverableState: MutableState<Boolean>,
    profileBioState: MutableState<String>,
    profilePhotoState: MutableState<String>,
    profilePhoto2State: MutableState<String>,
    profilePhoto3State: MutableState<String>
): UserResponse {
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
    // Neither a NumberFormatException from snapshotRequest nor an error from signup is caught
    // here; both reach the caller.
    return signup(request)
}

/** The profile form as a RegisterRequest; a blank user id is sent as null, empty photo slots are left out. */
internal fun snapshotRequest(
    deviceId: String,
    aboutMe: SnapshotStateList<Int>,
    lookingFor: SnapshotStateList<Int>,
    userIdState: MutableState<String>,
    displayNameState: MutableState<String>,
    emailState: MutableState<String>,
    phoneState: MutableState<String>,
    latitudeState: MutableState<String>,
    longitudeState: MutableState<String>,
    discoverableState: MutableState<Boolean>,
    profileBioState: MutableState<String>,
    profilePhotoState: MutableState<String>,
    profilePhoto2State: MutableState<String>,
    profilePhoto3State: MutableState<String>
): RegisterRequest {
    // Slots keep their order: with photo 1 blank, photo 2 "b" and photo 3 "c" the list is
    // ["b","c"] and the primary photo becomes "b"; with all three blank the list is empty and
    // profilePhoto is null.
    val photos = listOf(profilePhotoState.value, profilePhoto2State.value, profilePhoto3State.value).filter { it.isNotBlank() }
    return RegisterRequest(
        userId = userIdState.value.trim().ifBlank { null },
        deviceId = deviceId,
        displayName = displayNameState.value.trim(),
        email = emailState.value.trim(),
        phone = phoneState.value.trim(),
        latitude = latitudeState.value.trim().toDouble(),
        longitude = longitudeState.value.trim().toDouble(),
        discoverable = discoverableState.value,
        aboutMe = aboutMe.toList(),
        lookingFor = lookingFor.toList(),
        profileBio = profileBioState.value,
        profilePhoto = photos.firstOrNull(),
        profilePhotos = photos
    )
}
