/*
 * Builds all of the app's state in one composable, restores it from shared preferences, and draws
 * one of three views: the sign-in screens, the settings pages, or the signed-in match list, with
 * up to three dialogs on top. State holders are created once with remember. The holder objects
 * themselves, not their current values, are passed into small action objects, so an action reads
 * and writes live state when it runs rather than when the screen was drawn. Side effects are keyed
 * on state: lifecycle callbacks per activity, an auto-refresh loop while autoRefresh is on, a See
 * Me poll while signed in, and screen-on while discoverable. Each effect's disposable is what runs
 * when its key changes or the app leaves composition.
 */
@file:OptIn(ExperimentalLayoutApi::class)

package com.weldevel.poc

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.WindowManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID

/** The whole app: its state, the effects that run while signed in or live, the screens and the dialogs. */
@Composable
fun WarmerApp() {
    val context = LocalContext.current
    // The unchecked cast requires WarmerApp to be hosted with an Activity as its LocalContext; any
    // other context makes this line throw ClassCastException.
    val activity = context as Activity
    val scope = rememberCoroutineScope()
    val authPrefs = remember { context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) }
    // The ID is read from preferences. Only when none is stored is a random UUID generated and
    // written back. apply() writes asynchronously, but the value is already in hand, so later
    // reads in this composition do not depend on the write finishing.
    val deviceId = remember {
        authPrefs.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { authPrefs.edit().putString("device_id", it).apply() }
    }
    val fusedLocationClient = remember { LocationServices.getFusedLocationProviderClient(context) }
    // The server address comes from preferences when one was stored, and otherwise from the
    // built-in default.
    val serverBaseUrl = remember { mutableStateOf(authPrefs.getString("server_base_url", null) ?: "http://10.0.2.2:8080/") }
    val userId = remember { mutableStateOf(authPrefs.getString("user_id", null) ?: "") }
    // Signed-in status is derived only from the stored user ID. For example, an ID of "u1" starts
    // signed in, while "" or "  " starts at the Choice auth screen.
    val signedIn = remember { mutableStateOf(userId.value.isNotBlank()) }
    val loginUserId = remember { mutableStateOf("") }
    val displayName = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val phoneVerified = remember { mutableStateOf(false) }
    val phoneVerificationCode = remember { mutableStateOf("") }
    val phoneVerificationStatus = remember { mutableStateOf("") }
    val phoneVerificationBusy = remember { mutableStateOf(false) }
    val phoneVerificationAvailable = remember { mutableStateOf(false) }
    val profileBio = remember { mutableStateOf("") }
    val profilePhoto = remember { mutableStateOf("") }
    val profilePhoto2 = remember { mutableStateOf("") }
    val profilePhoto3 = remember { mutableStateOf("") }
    // The photo slot is 0, 1 or 2 and says which profile photo the picker result replaces (see the
    // launcher below). The picker's callback reads it, so it must be set before the picker
    // returns.
    val selectedPhotoSlot = remember { mutableStateOf(0) }
    // Coordinates are kept as strings so that the Latitude and Longitude text fields can show and
    // edit them directly.
    val latitude = remember { mutableStateOf("0.0") }
    val longitude = remember { mutableStateOf("0.0") }
    // This holds raw text from the refresh-interval field. It is parsed only when the auto-refresh
    // effect starts, with a fallback of 30.
    val refreshSeconds = remember { mutableStateOf("30") }
    val discoverable = remember { mutableStateOf(false) }
    val autoRefresh = remember { mutableStateOf(false) }
    val matches = remember { mutableStateOf(emptyList<MatchResult>()) }
    val matchText = remember { mutableStateOf("") }
    val lastMatchSignal = remember { mutableStateOf("") }
    val showSettings = remember { mutableStateOf(false) }
    val settingsStartPage = remember { mutableStateOf(SettingsPage.Home) }
    val authScreen = remember { mutableStateOf(AuthScreen.Choice) }
    val statusText = remember { mutableStateOf("Ready") }
    val authenticating = remember { mutableStateOf(false) }
    val signingUp = remember { mutableStateOf(false) }
    val showProfileUpdatePrompt = remember { mutableStateOf(false) }
    val audioAlertsEnabled = remember { mutableStateOf(false) }
    val incomingSeeMeMessage = remember { mutableStateOf<SeeMeMessage?>(null) }
    val showSeeMeFlash = remember { mutableStateOf(false) }
    // Location counts as permitted if either the fine or the coarse permission is granted. The
    // permission launcher callback applies the same either-one rule.
    val hasLocationPermission = remember {
        mutableStateOf(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    }
    val updateBusy = remember { mutableStateOf(false) }
    val updateStatus = remember { mutableStateOf("") }
    val availableUpdate = remember { mutableStateOf<AppVersionResponse?>(null) }
    // The job holders let each effect's disposable cancel the coroutine that the effect started.
    val autoRefreshJob = remember { mutableStateOf<Job?>(null) }
    val seeMePollJob = remember { mutableStateOf<Job?>(null) }
    // This list gets one entry per preference question, in list order, seeded with that question's
    // defaultValue. The chips below index it with q.index.
    val aboutMe = remember { mutableStateListOf(*preferenceQuestions.map { it.defaultValue }.toTypedArray()) }
    // Every question starts at mask 0, which the preference chips treat as "Any": no option bit is
    // set.
    val lookingFor = remember { mutableStateListOf(*preferenceQuestions.map { 0 }.toTypedArray()) }
    // remember with no key is used here to run the restore exactly once, on first composition. Its
    // result is ignored. It overwrites the defaults above with whatever profile is stored for the
    // user ID that was read at startup.
    remember {
        restoreRememberedProfile(
            authPrefs, aboutMe, lookingFor, userId, loginUserId, displayName, email, phone, phoneVerified, profileBio,
            profilePhoto, profilePhoto2, profilePhoto3, latitude, longitude, audioAlertsEnabled, discoverable,
            autoRefresh, matches, lastMatchSignal, userId.value
        )
    }
    // The flag becomes true if any permission in the requested batch was granted. If every
    // permission is denied, it becomes false.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        hasLocationPermission.value = it.values.any { granted -> granted }
    }
    // A cancelled pick (null uri), or a photoDataUrl result of null, returns early and leaves all
    // three photos unchanged.
    val photoPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val photo = uri?.let { photoDataUrl(context, it) } ?: return@rememberLauncherForActivityResult
        // Slot 1 goes to the second photo and slot 2 to the third. Slot 0, or any other value,
        // falls to the first photo.
        when (selectedPhotoSlot.value) {
            1 -> setProfilePhoto2(profilePhoto2, photo)
            2 -> setProfilePhoto3(profilePhoto3, photo)
            else -> setProfilePhoto(profilePhoto, photo)
        }
    }

    // This effect is keyed on the activity, so it is registered once per activity instance. A new
    // activity disposes the old registration and registers again.
    DisposableEffect(activity) {
        val callbacks = ActivityCallbacks(
            activity, updateBusy, scope, updateStatus, serverBaseUrl, authPrefs, deviceId, aboutMe, lookingFor, userId,
            loginUserId, displayName, email, phone, phoneVerified, phoneVerificationCode, phoneVerificationStatus,
            profileBio, profilePhoto, profilePhoto2, profilePhoto3, latitude, longitude, discoverable, autoRefresh,
            matches, matchText, lastMatchSignal, showSettings, signedIn, authScreen, statusText,
            phoneVerificationAvailable, availableUpdate
        )
        // Callbacks registered on the Application receive lifecycle events for every activity of
        // the app, not only this one.
        activity.application.registerActivityLifecycleCallbacks(callbacks)
        // The activity was resumed before its content was composed: that resume is checked here.
        callbacks.onActivityResumed(activity)
        // The returned disposable unregisters the callbacks, so they stop running and stop holding
        // these state objects once WarmerApp leaves composition.
        UnregisterActivityCallbacks(activity.application, callbacks)
    }
    // This effect is keyed on both the flag and the interval text, so editing the seconds field
    // while auto-refresh is on stops the old loop and starts a new one. For example, "10" gives
    // 10, while "" or "abc" falls back to 30.
    DisposableEffect(autoRefresh.value, refreshSeconds.value) {
        if (autoRefresh.value) {
            val loop = AutoRefreshLoop(
                refreshSeconds.value.toLongOrNull() ?: 30, scope, fusedLocationClient, context, hasLocationPermission,
                statusText, latitude, longitude, deviceId, userId, discoverable, serverBaseUrl, authPrefs, aboutMe,
                lookingFor, loginUserId, displayName, email, phone, phoneVerified, phoneVerificationCode,
                phoneVerificationStatus, profileBio, profilePhoto, profilePhoto2, profilePhoto3, autoRefresh, matches,
                matchText, lastMatchSignal, showSettings, signedIn, authScreen, incomingSeeMeMessage, audioAlertsEnabled
            )
            // The loop is launched on the composition's coroutine scope, which is cancelled when
            // WarmerApp leaves composition. The job is also stored so that CancelAutoRefreshJob
            // can cancel it when the effect is disposed.
            autoRefreshJob.value = scope.launch { loop.run() }
            CancelAutoRefreshJob(autoRefreshJob)
        } else NoOpDisposable()
    }
    // The poll runs only while signed in. When signedIn turns false, SeeMePollJobDisposable
    // cancels the job and clears the holder.
    DisposableEffect(signedIn.value) {
        if (signedIn.value) {
            val poll = WarmerPocAppSeeMePollLoop(
                deviceId, userId, serverBaseUrl, authPrefs, aboutMe, lookingFor, loginUserId, displayName, email, phone,
                phoneVerified, phoneVerificationCode, phoneVerificationStatus, profileBio, profilePhoto, profilePhoto2,
                profilePhoto3, latitude, longitude, discoverable, autoRefresh, matches, matchText, lastMatchSignal,
                showSettings, signedIn, authScreen, statusText, context, incomingSeeMeMessage, audioAlertsEnabled
            )
            // The poll loop receives the launched coroutine's own scope, so any work it starts in
            // that scope is cancelled with the job.
            seeMePollJob.value = scope.launch { poll(this) }
            SeeMePollJobDisposable(seeMePollJob)
        } else NoOpDisposable()
    }
    // The keep-screen-on flag is added only while discoverable. The window is handed to
    // WindowKeepScreenOnDisposable, which runs when discoverable turns false or WarmerApp leaves
    // composition.
    DisposableEffect(discoverable.value) {
        if (discoverable.value) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            WindowKeepScreenOnDisposable(activity.window)
        } else NoOpDisposable()
    }
    // A key change cancels a pending delay. So if the flag goes true, false and true again, the
    // 1.5-second timer starts over. Setting it true while it is already true leaves the key
    // unchanged and does not extend the timer.
    LaunchedEffect(showSeeMeFlash.value) {
        if (showSeeMeFlash.value) {
            delay(1500)
            HideSeeMeFlashAction(showSeeMeFlash)()
        }
    }
    // The tone plays each time the signal changes to a non-empty value while alerts are on.
    // Because audioAlertsEnabled is not a key, switching alerts on does not replay the last
    // signal. A restored non-empty signal does play on first composition if alerts were restored
    // as on.
    LaunchedEffect(lastMatchSignal.value) {
        if (lastMatchSignal.value.isNotEmpty() && audioAlertsEnabled.value) playAlertTone()
    }

    // One lambda serves both the SignUp screen and the settings Profile page, so both edit the
    // same name, email, phone and bio holders.
    val profileFields: @Composable () -> Unit = {
        Field("Name", displayName.value, DisplayNameChangedAction(displayName))
        Field("Email", email.value, EmailChangedAction(email))
        Field("Phone", phone.value, PhoneChangedAction(phone))
        Field("Bio (${profileBio.value.length}/280)", profileBio.value, ProfileBioChanged(profileBio), singleLine = false)
    }
    // For each question, "About me" is a single value and "Looking for" is a bitmask of option
    // values.
    val preferenceFields: @Composable () -> Unit = {
        preferenceQuestions.forEach { q ->
            Text(q.title, style = MaterialTheme.typography.titleMedium)
            // An About-me chip is selected when the stored value equals that option's value, and
            // tapping a chip stores its value.
            Choices("About me", q.aboutOptions, { aboutMe[q.index] == it }) { aboutMe[q.index] = it }
            val mask = lookingFor[q.index]
            // Options with value 0 are skipped, and an option is listed when its bit is set in the
            // mask. For example, with options 1, 2 and 4, a mask of 5 lists the first and third,
            // while a mask of 0 lists nothing and the label reads "Any".
            val chosen = q.lookingForOptions.filter { it.second != 0 && mask and it.second != 0 }
            // The value-0 chip is selected only when the mask is 0, and other chips are selected
            // when their bit is set. Tapping 0 resets the mask to 0, and a single-select question
            // stores the tapped value outright. On a multi-select question the bit is toggled with
            // xor: mask 5 tapped with 2 becomes 7, and mask 4 tapped with 4 becomes 0, which reads
            // as "Any".
            Choices(
                "Looking for: " + (chosen.joinToString(", ", transform = OptionMaskLabelFunction).ifEmpty { "Any" }),
                q.lookingForOptions, { if (it == 0) mask == 0 else mask and it != 0 }
            ) { lookingFor[q.index] = if (it == 0 || !q.multiSelectLookingFor) it else mask xor it }
        }
    }

    MaterialTheme {
        Surface(Modifier.fillMaxSize()) {
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The three views are exclusive and checked in this order: signed out shows the
                // auth screens, signed in with showSettings shows settings, and everything else
                // shows the match list.
                if (!signedIn.value) {
                    Text("Warmer", style = MaterialTheme.typography.headlineMedium)
                    Text(statusText.value)
                    when (authScreen.value) {
                        AuthScreen.Choice -> {
                            // The Choice screen's address handler is given authPrefs, while the
                            // settings page's address field receives only the holder.
                            Field("Server address", serverBaseUrl.value, ServerBaseUrlChanged(authPrefs, serverBaseUrl))
                            Button(ShowLoginScreen(statusText, authScreen)) { Text("Log in") }
                            Button(ShowSignUpScreen(statusText, authScreen)) { Text("Sign up") }
                        }
                        AuthScreen.Login -> {
                            Field("User ID", loginUserId.value, LoginUserIdUpdater(loginUserId))
                            // The button is disabled while authenticating is true, so a request in
                            // flight cannot be submitted a second time from here.
                            Button(
                                LoginExistingUserAction(
                                    scope, loginUserId, statusText, authenticating, deviceId, serverBaseUrl, authPrefs,
                                    aboutMe, lookingFor, userId, displayName, email, phone, phoneVerified,
                                    phoneVerificationCode, phoneVerificationStatus, profileBio, profilePhoto, profilePhoto2,
                                    profilePhoto3, latitude, longitude, discoverable, autoRefresh, matches, matchText,
                                    lastMatchSignal, showSettings, signedIn, authScreen, showProfileUpdatePrompt,
                                    audioAlertsEnabled
                                ),
                                enabled = !authenticating.value
                            ) { Text("Log in") }
                            TextButton(ShowChoiceScreen(statusText, authScreen)) { Text("Back") }
                        }
                        AuthScreen.SignUp -> {
                            profileFields()
                            preferenceFields()
                            // Create profile stays disabled while signingUp is true, which blocks
                            // a second submission of the same form.
                            Button(
                                CreateProfileAction(
                                    scope, displayName, statusText, email, phone, discoverable, signingUp, userId,
                                    deviceId, aboutMe, lookingFor, latitude, longitude, profileBio, profilePhoto,
                                    profilePhoto2, profilePhoto3, serverBaseUrl, authPrefs, loginUserId, phoneVerified,
                                    phoneVerificationCode, phoneVerificationStatus, autoRefresh, matches, matchText,
                                    lastMatchSignal, showSettings, signedIn, authScreen, showProfileUpdatePrompt,
                                    audioAlertsEnabled
                                ),
                                enabled = !signingUp.value
                            ) { Text("Create profile") }
                            // The Login screen opens with its field prefilled from userId, which
                            // holds the stored or last created ID.
                            TextButton(ShowLoginWithUserId(userId, loginUserId, statusText, authScreen)) { Text("I have a User ID") }
                            TextButton(ResetToChoiceAction(statusText, authScreen)) { Text("Back") }
                        }
                        AuthScreen.SignUpComplete -> {
                            // This screen shows whatever userId holds, so the sign-up action has
                            // to have written the new ID there before switching to SignUpComplete.
                            Text("Your User ID: ${userId.value}", style = MaterialTheme.typography.titleLarge)
                            Button(ShowLoginAfterSignUp(userId, loginUserId, statusText, authScreen)) { Text("Log in") }
                        }
                    }
                } else if (showSettings.value) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // One chip is shown per SettingsPage entry. Tapping a chip only switches
                        // the visible page; nothing is saved.
                        SettingsPage.entries.forEach { page ->
                            FilterChip(settingsStartPage.value == page, { settingsStartPage.value = page }, { Text(page.name) })
                        }
                    }
                    Text(statusText.value)
                    when (settingsStartPage.value) {
                        SettingsPage.Home -> {
                            // Read each time Home opens, not on every recomposition: what it shows changes only by Save or on another page.
                            val snapshot = remember {
                                // A null profile passes null to SettingsSnapshotText. Missing
                                // email, phone or bio values each become an empty line, so a
                                // profile with only a name and ID still shows as "Name (id)"
                                // followed by three blank lines.
                                SettingsSnapshotText(rememberedProfile(authPrefs)?.let {
                                    "${it.displayName} (${it.userId})\n${it.email ?: ""}\n${it.phone ?: ""}\n${it.profileBio ?: ""}"
                                }).toString()
                            }
                            Text(snapshot)
                            Field("Server address", serverBaseUrl.value, ServerBaseUrlUpdater(serverBaseUrl))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("Audio alerts", Modifier.padding(end = 8.dp))
                                // The switch flips the in-memory flag. Persisting it is left to
                                // the Save action, which is also given audioAlertsEnabled.
                                Switch(audioAlertsEnabled.value, AudioAlertsToggleAction(audioAlertsEnabled))
                            }
                            // Both update buttons share updateBusy, so checking and installing
                            // cannot start while either one is running.
                            OutlinedButton(
                                CheckForUpdateAction(
                                    scope, updateBusy, updateStatus, serverBaseUrl, authPrefs, deviceId, aboutMe,
                                    lookingFor, userId, loginUserId, displayName, email, phone, phoneVerified,
                                    phoneVerificationCode, phoneVerificationStatus, profileBio, profilePhoto,
                                    profilePhoto2, profilePhoto3, latitude, longitude, discoverable, autoRefresh,
                                    matches, matchText, lastMatchSignal, showSettings, signedIn, authScreen, statusText,
                                    phoneVerificationAvailable, availableUpdate
                                ),
                                enabled = !updateBusy.value
                            ) { Text("Check for update") }
                            Text(updateStatus.value)
                            // The Install update button appears only while availableUpdate is set.
                            // The same value also drives the Update available dialog further down,
                            // so a found update appears in both places.
                            if (availableUpdate.value != null) {
                                Button(
                                    InstallUpdateAction(availableUpdate, scope, context, updateBusy, updateStatus),
                                    enabled = !updateBusy.value
                                ) { Text("Install update") }
                            }
                            // LogoutAction receives the job-driving flags autoRefresh and
                            // discoverable as well as the profile holders, and the effects above
                            // react to any change it makes to them.
                            OutlinedButton(
                                LogoutAction(
                                    scope, userId, deviceId, autoRefresh, discoverable, serverBaseUrl, authPrefs,
                                    aboutMe, lookingFor, loginUserId, displayName, email, phone, phoneVerified,
                                    phoneVerificationCode, phoneVerificationStatus, profileBio, profilePhoto,
                                    profilePhoto2, profilePhoto3, latitude, longitude, matches, matchText,
                                    lastMatchSignal, showSettings, signedIn, authScreen, statusText
                                )
                            ) { Text("Log out") }
                        }
                        SettingsPage.Profile -> {
                            profileFields()
                            // Slots 0, 1 and 2 map to the first, second and third photo, which
                            // matches the picker callback's mapping. The button labels show slot +
                            // 1.
                            listOf(profilePhoto, profilePhoto2, profilePhoto3).forEachIndexed { slot, photo ->
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    if (photo.value.isNotBlank()) Photo(photo.value)
                                    // The slot index is handed to PhotoSlotSelected together with
                                    // the launcher. The picker's result reads selectedPhotoSlot to
                                    // decide which photo it replaces.
                                    TextButton({ PhotoSlotSelected(photoPickerLauncher, selectedPhotoSlot)(slot) }) { Text("Choose photo ${slot + 1}") }
                                    TextButton({ PhotoSlotClearer(profilePhoto2, profilePhoto3, profilePhoto)(slot) }) { Text("Remove") }
                                }
                            }
                            // Verification controls appear only when phoneVerificationAvailable is
                            // true. In this function, only ActivityCallbacks and
                            // CheckForUpdateAction are given that holder.
                            if (phoneVerificationAvailable.value) {
                                Text(if (phoneVerified.value) "Phone verified" else "Phone not verified")
                                // Send code and Verify share phoneVerificationBusy, so only one
                                // phone verification request can be started at a time from these
                                // buttons.
                                OutlinedButton(
                                    SendPhoneVerificationAction(
                                        scope, userId, phoneVerificationStatus, phoneVerificationBusy, deviceId,
                                        serverBaseUrl, authPrefs, aboutMe, lookingFor, loginUserId, displayName, email,
                                        phone, phoneVerified, phoneVerificationCode, profileBio, profilePhoto,
                                        profilePhoto2, profilePhoto3, latitude, longitude, discoverable, autoRefresh,
                                        matches, matchText, lastMatchSignal, showSettings, signedIn, authScreen, statusText
                                    ),
                                    enabled = !phoneVerificationBusy.value
                                ) { Text("Send code") }
                                // Input goes through PhoneVerificationCodeChanged before it
                                // reaches the holder that Verify later reads.
                                Field("Verification code", phoneVerificationCode.value, PhoneVerificationCodeChanged(phoneVerificationCode))
                                OutlinedButton(
                                    CheckPhoneVerificationAction(
                                        scope, phoneVerificationCode, phoneVerificationStatus, phoneVerificationBusy,
                                        deviceId, userId, serverBaseUrl, authPrefs, aboutMe, lookingFor, loginUserId,
                                        displayName, email, phone, phoneVerified, profileBio, profilePhoto, profilePhoto2,
                                        profilePhoto3, latitude, longitude, discoverable, autoRefresh, matches, matchText,
                                        lastMatchSignal, showSettings, signedIn, authScreen, statusText,
                                        showProfileUpdatePrompt, audioAlertsEnabled
                                    ),
                                    enabled = !phoneVerificationBusy.value
                                ) { Text("Verify") }
                                Text(phoneVerificationStatus.value)
                            }
                        }
                        SettingsPage.Preferences -> preferenceFields()
                    }
                    // Save and Cancel appear under every settings page. Cancel receives the same
                    // preferences and profile holders as the first-composition restore, plus the
                    // page and settings flags.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(
                            SaveSettingsAction(
                                scope, authPrefs, deviceId, aboutMe, lookingFor, userId, serverBaseUrl, displayName,
                                email, phone, phoneVerified, profileBio, profilePhoto, profilePhoto2, profilePhoto3,
                                latitude, longitude, audioAlertsEnabled, showSettings, settingsStartPage, discoverable,
                                loginUserId, phoneVerificationCode, phoneVerificationStatus, autoRefresh, matches,
                                matchText, lastMatchSignal, signedIn, authScreen, statusText, showProfileUpdatePrompt
                            )
                        ) { Text("Save") }
                        OutlinedButton(
                            RestoreProfileAction(
                                userId, authPrefs, aboutMe, lookingFor, loginUserId, displayName, email, phone,
                                phoneVerified, profileBio, profilePhoto, profilePhoto2, profilePhoto3, latitude,
                                longitude, audioAlertsEnabled, discoverable, autoRefresh, matches, lastMatchSignal,
                                settingsStartPage, showSettings
                            )
                        ) { Text("Cancel") }
                    }
                } else {
                    Text("Signed in as ${displayName.value} (${userId.value})", style = MaterialTheme.typography.titleLarge)
                    Text(statusText.value)
                    // The discoverable flag decides which single button appears, Go silent or Go
                    // live, and each action is given the same flag so it can switch it.
                    if (discoverable.value) {
                        Button(
                            GoSilentAction(
                                scope, discoverable, autoRefresh, matches, lastMatchSignal, matchText, statusText,
                                latitude, longitude, deviceId, userId, serverBaseUrl, authPrefs, aboutMe, lookingFor,
                                loginUserId, displayName, email, phone, phoneVerified, phoneVerificationCode,
                                phoneVerificationStatus, profileBio, profilePhoto, profilePhoto2, profilePhoto3,
                                showSettings, signedIn, authScreen
                            )
                        ) { Text("Go silent") }
                    } else {
                        // Go live is given the permission launcher and the permission flag along
                        // with the location client, so it can act on missing location permission
                        // itself.
                        Button(
                            GoLiveAction(
                                permissionLauncher, discoverable, autoRefresh, statusText, hasLocationPermission, scope,
                                fusedLocationClient, context, latitude, longitude, deviceId, userId, serverBaseUrl,
                                authPrefs, aboutMe, lookingFor, loginUserId, displayName, email, phone, phoneVerified,
                                phoneVerificationCode, phoneVerificationStatus, profileBio, profilePhoto, profilePhoto2,
                                profilePhoto3, matches, matchText, lastMatchSignal, showSettings, signedIn, authScreen,
                                incomingSeeMeMessage, audioAlertsEnabled
                            )
                        ) { Text("Go live") }
                    }
                    // The request button shows only while neither location permission is held, and
                    // the launcher callback hides it as soon as one is granted.
                    if (!hasLocationPermission.value) {
                        OutlinedButton(LocationPermissionRequest(permissionLauncher)) { Text("Allow location") }
                    }
                    Field("Latitude", latitude.value, LatitudeUpdater(latitude))
                    Field("Longitude", longitude.value, LongitudeUpdater(longitude))
                    // A change here restarts the auto-refresh effect whenever autoRefresh is on,
                    // because the effect is keyed on this text.
                    Field("Refresh every (seconds)", refreshSeconds.value, RefreshSecondsUpdater(refreshSeconds))
                    OutlinedButton(
                        LocationRefreshAction(
                            scope, fusedLocationClient, context, hasLocationPermission, statusText, latitude, longitude,
                            deviceId, userId, discoverable, serverBaseUrl, authPrefs, aboutMe, lookingFor, loginUserId,
                            displayName, email, phone, phoneVerified, phoneVerificationCode, phoneVerificationStatus,
                            profileBio, profilePhoto, profilePhoto2, profilePhoto3, autoRefresh, matches, matchText,
                            lastMatchSignal, showSettings, signedIn, authScreen, incomingSeeMeMessage, audioAlertsEnabled
                        )
                    ) { Text("Refresh now") }
                    // This text stays visible until the effect keyed on showSeeMeFlash clears it
                    // about 1.5 seconds later.
                    if (showSeeMeFlash.value) {
                        Text("See Me sent!", style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.primary)
                    }
                    // The See Me action is built once per recomposition, outside the card loop,
                    // and shared by every card. The match is passed only at click time.
                    val sendSeeMe = SendSeeMeAction(
                        scope, statusText, showSeeMeFlash, deviceId, userId, serverBaseUrl, authPrefs, aboutMe,
                        lookingFor, loginUserId, displayName, email, phone, phoneVerified, phoneVerificationCode,
                        phoneVerificationStatus, profileBio, profilePhoto, profilePhoto2, profilePhoto3, latitude,
                        longitude, discoverable, autoRefresh, matches, matchText, lastMatchSignal, showSettings,
                        signedIn, authScreen
                    )
                    val dismissMatch = DismissMatchAction(
                        scope, deviceId, userId, serverBaseUrl, authPrefs, aboutMe, lookingFor, loginUserId,
                        displayName, email, phone, phoneVerified, phoneVerificationCode, phoneVerificationStatus,
                        profileBio, profilePhoto, profilePhoto2, profilePhoto3, latitude, longitude, discoverable,
                        autoRefresh, matches, matchText, lastMatchSignal, showSettings, signedIn, authScreen, statusText
                    )
                    val keepVisible = KeepMatchVisibleAction(statusText)
                    // The text fallback appears only when there are no match cards; otherwise
                    // matchText is not drawn.
                    if (matches.value.isEmpty()) Text(matchText.value)
                    matches.value.forEach { match ->
                        Card(Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(12.dp)) {
                                // profilePhotos is read as a nullable list of strings. If it is
                                // null or empty, the single profilePhoto field is used instead.
                                val firstPhoto = (match.profilePhotos as List<String>?)?.firstOrNull() ?: match.profilePhoto
                                // Null or blank photo data draws nothing, so a card without photos
                                // shows only its text and buttons.
                                if (!firstPhoto.isNullOrBlank()) Photo(firstPhoto)
                                Text(MatchDisplayText(match).toString())
                                FlowRow {
                                    Button({ sendSeeMe(match) }) { Text("See Me") }
                                    TextButton({ dismissMatch(match) }) { Text("Dismiss") }
                                    TextButton({ keepVisible(match) }) { Text("Keep visible") }
                                }
                            }
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(OpenHomeSettingsAction(settingsStartPage, showSettings)) { Text("Settings") }
                        OutlinedButton(
                            QuitAppAction(
                                scope, discoverable, autoRefresh, matches, lastMatchSignal, statusText, context, latitude,
                                longitude, userId, displayName, deviceId, serverBaseUrl, authPrefs, aboutMe, lookingFor,
                                loginUserId, email, phone, phoneVerified, phoneVerificationCode, phoneVerificationStatus,
                                profileBio, profilePhoto, profilePhoto2, profilePhoto3, matchText, showSettings,
                                signedIn, authScreen
                            )
                        ) { Text("Quit") }
                    }
                }
            }

            // The dialogs are drawn after the scrolling column inside the same Surface, so they
            // sit over whichever view is showing. Both OK and a tap outside the dialog run the
            // same clear action.
            incomingSeeMeMessage.value?.let { message ->
                val clear = ClearIncomingSeeMeMessageAction(incomingSeeMeMessage)
                AlertDialog(
                    onDismissRequest = clear,
                    confirmButton = { TextButton(clear) { Text("OK") } },
                    title = { Text("See Me") },
                    text = { Text("${message.fromUserId}: ${message.body}") }
                )
            }
            // Later clears availableUpdate, which closes this dialog and also hides the Install
            // update button on the settings Home page.
            availableUpdate.value?.let { update ->
                val later = ClearAvailableUpdateAction(availableUpdate)
                AlertDialog(
                    onDismissRequest = later,
                    confirmButton = {
                        TextButton(InstallAvailableUpdateAction(update, scope, context, updateBusy, updateStatus), enabled = !updateBusy.value) { Text("Install") }
                    },
                    dismissButton = { TextButton(later) { Text("Later") } },
                    title = { Text("Update available") },
                    text = { Text(updateStatus.value) }
                )
            }
            // A tap outside the dialog and the Later button use two different dismiss actions.
            // Both are given the same preferences, prompt flag and user ID holders.
            if (showProfileUpdatePrompt.value) {
                AlertDialog(
                    onDismissRequest = DismissProfilePromptFromSecondaryAction(authPrefs, showProfileUpdatePrompt, userId),
                    confirmButton = { WarmerPocAppSettingsButton(showProfileUpdatePrompt, settingsStartPage, showSettings) },
                    dismissButton = { ProfilePromptLaterButton(authPrefs, showProfileUpdatePrompt, userId)() },
                    title = { Text("Complete your profile") },
                    text = { Text("Add a bio and a photo so that your matches can recognise you.") }
                )
            }
        }
    }
}

@Composable
private fun Field(label: String, value: String, onValueChange: (String) -> Unit, singleLine: Boolean = true) {
    // The text field is full width and single-line by default. Only the bio field passes
    // singleLine = false.
    OutlinedTextField(value, onValueChange, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = singleLine)
}

/** One row of chips; [selected] and [onSelect] take an option's value. */
@Composable
private fun Choices(label: String, options: List<Pair<String, Int>>, selected: (Int) -> Boolean, onSelect: (Int) -> Unit) {
    Text(label)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // Each option gets one chip. The selection test runs per option value, so several chips
        // can show as selected when the predicate is a bitmask check.
        options.forEach { (text, value) -> FilterChip(selected(value), { onSelect(value) }, { Text(text) }) }
    }
}

@Composable
private fun Photo(dataUrl: String) {
    // Decoding is cached per data string and repeated only when the string changes. A null result
    // from decodePhoto leaves the bitmap null.
    val bitmap = remember(dataUrl) { decodePhoto(dataUrl)?.asImageBitmap() }
    // Nothing is drawn when decoding failed. Otherwise the image is shown at a fixed 96 dp square.
    if (bitmap != null) Image(bitmap, "Photo", Modifier.size(96.dp))
}
