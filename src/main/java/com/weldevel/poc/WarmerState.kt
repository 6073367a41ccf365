/*
 * Holds the helpers behind the app's Compose state: small setters that write a MutableState, Gson
 * round-trips of the remembered user in SharedPreferences, and the code that copies a server
 * UserProfile into the profile fields. Photos flow from a picked content Uri through photoDataUrl
 * into a JPEG data URL string held in the profile photo states, and back to a Bitmap through
 * decodePhoto. playAlertTone plays a short beep from one ToneGenerator built on first use and kept
 * for later calls.
 */
package com.weldevel.poc

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.ToneGenerator
import android.net.Uri
import android.util.Base64
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.gson.Gson
import java.io.ByteArrayOutputStream

/** The app's preferences: session, remembered profile, server address and device id. */
internal const val PREFS_NAME = "warmer_auth"

internal fun ensureTrailingSlash(url: String): String = if (url.endsWith("/")) url else "$url/"

/** The looking-for bit of one answer value. */
internal fun optionMaskForValue(value: Int): Int = 1 shl value

@Composable
internal fun settingsButtonLabel() = Text("Update profile")

/**
 * Surrounding spaces are dropped, so " u1 " reads as "u1".
 */
internal fun readUserId(userId: MutableState<String>): String = userId.value.trim()

/**
 * Each setter only writes the value; Compose then recomposes whatever reads that state.
 */
internal fun setLatitude(latitude: MutableState<String>, value: String) { latitude.value = value }
internal fun setLongitude(longitude: MutableState<String>, value: String) { longitude.value = value }
internal fun setEmail(email: MutableState<String>, value: String) { email.value = value }
internal fun setLoginUserId(loginUserId: MutableState<String>, value: String) { loginUserId.value = value }
internal fun setDisplayName(displayName: MutableState<String>, value: String) { displayName.value = value }
internal fun setServerBaseUrl(serverBaseUrl: MutableState<String>, value: String) { serverBaseUrl.value = value }
internal fun setProfileBio(profileBio: MutableState<String>, value: String) { profileBio.value = value }
internal fun setPhone(phone: MutableState<String>, value: String) { phone.value = value }
internal fun setPhoneVerificationCode(code: MutableState<String>, value: String) { code.value = value }
internal fun setRefreshSeconds(refreshSeconds: MutableState<String>, value: String) { refreshSeconds.value = value }
internal fun setSelectedPhotoSlot(selectedPhotoSlot: MutableState<Int>, value: Int) { selectedPhotoSlot.value = value }
internal fun setProfilePhoto(profilePhoto: MutableState<String>, value: String) { profilePhoto.value = value }
internal fun setProfilePhoto2(profilePhoto2: MutableState<String>, value: String) { profilePhoto2.value = value }
internal fun setProfilePhoto3(profilePhoto3: MutableState<String>, value: String) { profilePhoto3.value = value }
internal fun setStatusText(statusText: MutableState<String>, value: String) { statusText.value = value }
internal fun setAuthScreen(authScreen: MutableState<AuthScreen>, value: AuthScreen) { authScreen.value = value }

/** The last server user remembered on this device, or null. */
internal fun rememberedProfile(authPrefs: SharedPreferences): UserProfile? =
    authPrefs.getString("remembered_profile", null)?.let { Gson().fromJson(it, UserProfile::class.java) }

/**
 * Stores the user as JSON under the key rememberedProfile reads; apply() queues the write to disk
 * without waiting for it.
 */
internal fun rememberProfile(authPrefs: SharedPreferences, user: UserProfile) {
    authPrefs.edit().putString("remembered_profile", Gson().toJson(user)).apply()
}

/** Puts a server user into the profile fields. Lists that the JSON left out arrive as null. */
internal fun showUserProfile(
    user: UserProfile,
    aboutMe: SnapshotStateList<Int>,
    lookingFor: SnapshotStateList<Int>,
    userId: MutableState<String>,
    loginUserId: MutableState<String>,
    displayName: MutableState<String>,
    email: MutableState<String>,
    phone: MutableState<String>,
    phoneVerified: MutableState<Boolean>,
    profileBio: MutableState<String>,
    profilePhoto: MutableState<String>,
    profilePhoto2: MutableState<String>,
    profilePhoto3: MutableState<String>,
    latitude: MutableState<String>,
    longitude: MutableState<String>
) {
    // The casts only retype the lists and check nothing about their elements.
    val answers = user.aboutMe as List<Int>?
    val masks = user.lookingFor as List<Int>?
    val photos: List<String> = (user.profilePhotos as List<String>?) ?: listOfNotNull(user.profilePhoto)
    // aboutMe and lookingFor must already have a slot at every q.index, because a list's set
    // throws on an index outside it.
    preferenceQuestions.forEach { q ->
        aboutMe[q.index] = answers?.getOrNull(q.index) ?: q.defaultValue
        // A mask of 0 sets no looking-for bits.
        lookingFor[q.index] = masks?.getOrNull(q.index) ?: 0
    }
    userId.value = user.userId
    // Also fills the login field, so logging in again needs no typing.
    loginUserId.value = user.userId
    displayName.value = user.displayName
    email.value = user.email ?: ""
    phone.value = user.phone ?: ""
    // A null flag counts as not verified.
    phoneVerified.value = user.phoneConfirmed == true
    profileBio.value = user.profileBio ?: ""
    // Slots past the end of the list become empty strings, so a user with one photo clears the
    // second and third.
    profilePhoto.value = photos.getOrElse(0) { "" }
    profilePhoto2.value = photos.getOrElse(1) { "" }
    profilePhoto3.value = photos.getOrElse(2) { "" }
    // With the latitude 1.5 that the tests send, the field reads "1.5".
    latitude.value = user.latitude.toString()
    longitude.value = user.longitude.toString()
}

/** The picked image scaled to at most 512 px, as a JPEG data URL that the server can hand to others. */
internal fun photoDataUrl(context: Context, uri: Uri): String? {
    // Returns null if the Uri cannot be opened or the bytes do not decode as an image.
    val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
    // Images are only shrunk: 2048×1024 gives a scale of 0.25 and so 512×256, while 300×200 keeps
    // a scale of 1.
    val scale = minOf(1f, 512f / maxOf(bitmap.width, bitmap.height))
    val scaled = Bitmap.createScaledBitmap(
        bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true
    )
    val out = ByteArrayOutputStream()
    scaled.compress(Bitmap.CompressFormat.JPEG, 85, out)
    // NO_WRAP keeps the Base64 text on one line inside the URL.
    return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
}

/**
 * A string without "base64," is decoded whole, and bad Base64 or bytes that are not an image both
 * end in null.
 */
internal fun decodePhoto(dataUrl: String): Bitmap? = runCatching {
    val bytes = Base64.decode(dataUrl.substringAfter("base64,"), Base64.DEFAULT)
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}.getOrNull()

/**
 * lazy creates the generator on the first beep and reuses it afterwards; the volume 80 is on
 * ToneGenerator's 0 to 100 scale.
 */
private val alertTone by lazy { ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80) }

internal fun playAlertTone() {
    // Each call plays a 200 ms beep.
    alertTone.startTone(ToneGenerator.TONE_PROP_BEEP, 200)
}
