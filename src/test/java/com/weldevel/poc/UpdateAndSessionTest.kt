/*
 * Tests offering, downloading and installing an update; the manual update check; the
 * profile-completion prompt after login; and sign-out when the server answers 401. version(code)
 * builds an app-version answer whose versionName is "0." plus the code and whose download URL
 * points at the mock server's /apk route. With that format, the test answering
 * BuildConfig.VERSION_CODE sees "0.35", so the build's code is 35 and 36 counts as newer.
 */
package com.weldevel.poc

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class UpdateAndSessionTest : AppTest() {
    private fun version(code: Int) = """{"ok":true,"versionCode":$code,"versionName":"0.$code","downloadUrl":"${server.url("/apk")}"}"""

    @Test
    fun newerVersionIsOfferedOnResumeAndInstalled() {
        answer("GET /api/app-version", version(36))
        // The APK route is set in routes directly with a MockResponse rather than through answer.
        routes["GET /apk"] = MockResponse().setBody("APK")
        launch()
        waitForText("Update available")
        rule.onNodeWithText("Install").performClick()
        var started: Intent? = null
        // The install intent appears only after the asynchronous download, so the test polls for
        // it.
        rule.waitUntil(5000) { scenario.onActivity { started = shadowOf(it).nextStartedActivity }; started != null }
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("application/vnd.android.package-archive", started!!.type)
        // The file is saved as warmer-<code>.apk under the cache's shared folder and handed out
        // through the file provider's content URI.
        assertEquals("content://com.weldevel.poc.fileprovider/shared/warmer-36.apk", started!!.data.toString())
        assertTrue(started!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        scenario.onActivity { assertEquals("APK", java.io.File(it.cacheDir, "shared/warmer-36.apk").readText()) }
        rule.onNodeWithText("Later").performClick()
        rule.onNodeWithText("Update available").assertDoesNotExist()
    }

    @Test
    fun sameVersionIsNotOfferedAndOnlyTheButtonReports() {
        // No version answer is registered, so the check made at start gets 404 and shows nothing;
        // only the button reports the failure.
        launch(user("u1", "Ada"))
        click("Settings")
        waitForText("Check for update")
        // The single call so far is the automatic one made when the app started.
        assertEquals(1, callsTo("GET /api/app-version").size)
        rule.onNodeWithText("Update check failed", substring = true).assertDoesNotExist()
        click("Check for update")
        waitForText("Update check failed: HTTP 404", substring = true)
        answer("GET /api/app-version", version(BuildConfig.VERSION_CODE))
        click("Check for update")
        waitForText("Up to date (0.35)")
        rule.onNodeWithText("Update available").assertDoesNotExist()
    }

    private fun logInNeedingUpdate() {
        answer("POST /api/login", """{"user":${user("u1", "Ada", ""","profileNeedsUpdate":true""")}}""")
        launch()
        // The first "Log in" opens the form and the second submits it.
        click("Log in")
        rule.onNodeWithText("User ID").performTextInput("u1")
        click("Log in")
    }

    @Test
    fun profilePromptOpensPreferences() {
        logInNeedingUpdate()
        waitForText("Complete your profile")
        rule.onNodeWithText("Update profile").performClick()
        // "Update profile" lands on the preferences page, whose summary starts "Looking for: Any".
        waitForText("Looking for: Any", substring = true)
        rule.onNodeWithText("Complete your profile").assertDoesNotExist()
    }

    @Test
    fun laterRemembersDismissalForThatUserOnly() {
        // A dismissal stored for u0 does not hide the prompt from u1, and "Later" overwrites it
        // with u1.
        prefs.edit().putString("profile_update_prompt_dismissed_user_id", "u0").apply()
        logInNeedingUpdate()
        waitForText("Complete your profile")
        rule.onNodeWithText("Later").performClick()
        assertEquals("u1", prefs.getString("profile_update_prompt_dismissed_user_id", null))
        rule.onNodeWithText("Complete your profile").assertDoesNotExist()
    }

    @Test
    fun answer401SignsThisDeviceOut() {
        // A 401 on the incoming See Me poll ends the session, clearing the stored ids and
        // returning to sign-up.
        answer("GET /api/see-me/u1", "{}", 401)
        launch(user("u1", "Ada"))
        waitForText("Signed out: this device's session has ended")
        rule.onNodeWithText("Sign up").assertExists()
        assertFalse(prefs.contains("user_id") || prefs.contains("remembered_profile"))
    }
}
