/*
 * Covers the settings screens: editing and saving the profile, a failed save, cancelling, photo
 * picking and scaling, phone verification and logout. It checks request bodies and stored
 * preferences. openSettings registers a version answer with phone verification available, launches
 * signed in as u1, and opens Settings, plus a sub-page if its button text is given. saveAnswers
 * must be registered before Save is clicked, because the name it echoes back drives the "Signed in
 * as" text.
 */
package com.weldevel.poc

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

class SettingsTest : AppTest() {
    /**
     * The more argument is spliced into the user JSON; the phone test uses it to add a phone
     * number.
     */
    private fun openSettings(page: String? = null, more: String = "") {
        answer("GET /api/app-version", """{"ok":true,"versionCode":1,"versionName":"0.1","downloadUrl":"","phoneVerificationAvailable":true}""")
        launch(user("u1", "Ada", more))
        click("Settings")
        if (page != null) click(page)
    }

    private fun saveAnswers(name: String) =
        answer("POST /api/registerOrUpdate", """{"ok":true,"user":${user("u1", name, ""","profileBio":"Hi"""")}}""")

    @Test
    fun editSaveAndReturnHome() {
        openSettings()
        waitForText("Ada (u1)", substring = true)
        // The server address field shows the mock server's base URL.
        rule.onNodeWithText("Server address").assertTextContains(server.url("/").toString())
        // onNode needs exactly one toggleable node to match; once it is clicked,
        // audio_alerts_enabled is later found stored as true.
        rule.onNode(isToggleable()).performClick()
        click("Profile")
        rule.onNodeWithText("Name").performTextClearance()
        rule.onNodeWithText("Name").performTextInput("Ada L")
        // 290 characters are typed, but the counter stops at 280, and the body must hold exactly
        // 280 y's followed by the closing quote.
        rule.onNodeWithText("Bio (0/280)").performTextInput("y".repeat(290))
        waitForText("Bio (280/280)")
        click("Preferences")
        // Index 1 picks the second "Woman" and the second "Man" on the preferences page; the
        // resulting lookingFor array is checked below.
        click("Woman", 1)
        click("Man", 1)
        saveAnswers("Ada L")
        click("Save")
        waitForText("Settings saved")
        waitForText("Signed in as Ada L (u1)")
        val body = callsTo("POST /api/registerOrUpdate").single().body
        assertTrue(body, body.contains(""""userId":"u1"""") && body.contains(""""displayName":"Ada L""""))
        assertTrue(body, body.contains(""""lookingFor":[6,0,0,0]""") && body.contains("y".repeat(280) + "\""))
        assertTrue(prefs.getBoolean("audio_alerts_enabled", false))
        // The saved profile is also written to remembered_profile, which the cancel test reads
        // back.
        assertTrue(prefs.getString("remembered_profile", "")!!.contains("Ada L"))
        click("Settings")
        waitForText("Audio alerts")
    }

    @Test
    fun failedSaveKeepsSettingsOpen() {
        openSettings("Profile")
        answer("POST /api/registerOrUpdate", "{}", 500)
        click("Save")
        waitForText("Save failed: HTTP 500", substring = true)
        // After a failed save the Name field is still shown, so the settings screen stays open.
        rule.onNodeWithText("Name").assertExists()
    }

    @Test
    fun cancelRestoresRememberedProfile() {
        openSettings("Profile")
        rule.onNodeWithText("Name").performTextClearance()
        rule.onNodeWithText("Name").performTextInput("Changed")
        // Both the name edit and the photo removal must be thrown away by Cancel, and no save
        // request may be sent.
        click("Remove", 0)
        click("Cancel")
        waitForText("Signed in as Ada (u1)")
        click("Settings")
        click("Profile")
        rule.onNodeWithText("Name").assertTextContains("Ada")
        assertTrue(callsTo("POST /api/registerOrUpdate").isEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun photoIsScaledStoredAndRemoved() {
        openSettings("Profile")
        val file = File.createTempFile("photo", ".png")
        // A 1024×600 PNG is written to a temp file for the picker to return.
        file.outputStream().use { Bitmap.createBitmap(1024, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        click("Choose photo 2")
        // This fulfils the picker that "Choose photo 2" started, handing back the temp file's URI
        // as if a user had chosen it.
        scenario.onActivity {
            val started = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        saveAnswers("Ada")
        click("Save")
        waitForText("Settings saved")
        // The photo is sent as a JPEG data URL, and the regex captures its base64 payload.
        val photo = Regex(""""profilePhotos":\["data:image/jpeg;base64,([^"]+)"]""").find(callsTo("POST /api/registerOrUpdate")[0].body)!!
        val bytes = Base64.decode(photo.groupValues[1], Base64.DEFAULT)
        // The 1024-wide source arrives 512 pixels wide.
        assertEquals(512, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).width)
        click("Settings")
        click("Profile")
        click("Remove", 0)
        click("Save")
        // No status text is awaited here, so the test polls until the second save request is
        // recorded.
        rule.waitUntil(5000) { callsTo("POST /api/registerOrUpdate").size == 2 }
        assertTrue(callsTo("POST /api/registerOrUpdate")[1].body.contains(""""profilePhotos":[]"""))
    }

    @Test
    fun phoneVerificationSendsAndChecksCode() {
        answer("POST /api/phone/start-verification", """{"ok":true,"sent":true}""")
        answer("POST /api/phone/check-verification", """{"ok":false}""")
        openSettings("Profile", ""","phone":"+123"""")
        waitForText("Phone not verified")
        click("Send code")
        waitForText("Code sent")
        // "12-34" and then "5678" leave "123456" in the field: non-digits are dropped and input
        // stops at six digits. The four-digit "1234" entered first is refused locally with "Enter
        // the 6-digit code".
        rule.onNodeWithText("Verification code").performTextInput("12-34")
        click("Verify")
        waitForText("Enter the 6-digit code")
        rule.onNodeWithText("Verification code").performTextInput("5678")
        rule.onNodeWithText("Verification code").assertTextContains("123456")
        click("Verify")
        // The first check answer is ok:false, which shows "Wrong code".
        waitForText("Wrong code")
        // The field is already full, so typing "123456" leaves it unchanged; this time the answer
        // confirms the phone.
        answer("POST /api/phone/check-verification", """{"ok":true,"user":${user("u1", "Ada", ""","phoneConfirmed":true""")}}""")
        rule.onNodeWithText("Verification code").performTextInput("123456")
        click("Verify")
        waitForText("Phone verified")
        val checks = callsTo("POST /api/phone/check-verification")
        // Only two checks reach the server, because the short code was never sent.
        assertEquals(2, checks.size)
        assertTrue(checks[0].body, checks[0].body.contains(""""userId":"u1"""") && checks[0].body.contains(""""code":"123456""""))
    }

    @Test
    fun logoutClearsSessionAndShowsChoice() {
        answer("POST /api/logout", """{"ok":true}""")
        openSettings()
        click("Log out")
        waitForText("Sign up")
        assertTrue(callsTo("POST /api/logout").single().body.contains(""""userId":"u1""""))
        // Logout removes both the user id and the remembered profile from preferences.
        assertFalse(prefs.contains("user_id") || prefs.contains("remembered_profile"))
    }
}
