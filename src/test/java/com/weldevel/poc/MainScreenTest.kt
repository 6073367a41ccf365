/*
 * Drives the main screen under Robolectric and the Compose test rule against canned server
 * answers, then checks both what the app shows and the requests it recorded through callsTo. Each
 * test registers answers by "METHOD /path", launches the activity signed in, and clicks by visible
 * text. When a route gets a second answer, that answer replaces the first, and
 * failedSyncIsReported depends on this. liveWith gives every live-screen test the same start: u1
 * is signed in and the screen shows "Go live".
 */
package com.weldevel.poc

import android.Manifest
import android.os.Looper
import android.view.WindowManager
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToneGenerator
import java.time.Duration

class MainScreenTest : AppTest() {
    /**
     * Only the id and name change between matches; distances and heat are fixed. The screen lists
     * each match as "name (id)", so match("u2", "Bob") is found as "Bob (u2)".
     */
    private fun match(id: String, name: String) =
        """{"userId":"$id","displayName":"$name","distanceMeters":120.0,"aToB":100.0,"bToA":75.0,"heatLevel":"hot","profilePhotos":[]}"""

    /**
     * The matches are joined with commas into the check answer's array, so calling liveWith with
     * no arguments gives an empty "matches":[] list.
     */
    private fun liveWith(vararg matches: String) {
        answer("POST /api/location", """{"ok":true,"user":${user("u1", "Ada")}}""")
        answer("GET /api/check/u1", """{"active":true,"thresholdPercent":50,"maxDistanceMeters":1000.0,"matches":[${matches.joinToString(",")}],"seeMeMessages":[]}""")
        launch(user("u1", "Ada"))
        // Waiting for "Go live" makes sure launch has finished composing before any test clicks.
        waitForText("Go live")
    }

    /**
     * The window flag is read inside onActivity, which runs on the activity's thread and returns
     * only when done, so the captured value is set by the time it is returned.
     */
    private fun keepsScreenOn() = scenario.let {
        var on = false
        // Kotlin gives the infix "and" higher precedence than "!=", so this reads as (flags and
        // FLAG_KEEP_SCREEN_ON) != 0.
        it.onActivity { a -> on = a.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }
        on
    }

    @Test
    fun goLiveSendsTypedCoordinatesShowsMatchesAndRepeats() {
        // Both location permissions are granted before launch so going live does not stop at a
        // permission request.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        liveWith(match("u2", "Bob"))
        rule.onNodeWithText("Latitude").performTextClearance()
        rule.onNodeWithText("Latitude").performTextInput("10.5")
        rule.onNodeWithText("Refresh every (seconds)").performTextClearance()
        // The interval field is given "1x", which is not a plain number; the repeat check below
        // still expects the loop to keep posting with this input.
        rule.onNodeWithText("Refresh every (seconds)").performTextInput("1x")
        click("Go live")
        waitForText("Live: 1 match(es)")
        waitForText("Bob (u2)", substring = true)
        // Only latitude was typed; the 2.5 longitude comes from the field's existing value, and
        // the post must carry both along with discoverable true.
        val body = callsTo("POST /api/location").first().body
        assertTrue(body, body.contains(""""latitude":10.5,"longitude":2.5,"discoverable":true"""))
        // Each poll moves the Compose clock 500 ms and idles the main looper 500 ms, and stops
        // once three location posts exist: the go-live post plus two repeats.
        rule.waitUntil(5000) { // the loop's delay and the location task's failure both wait for the clocks
            rule.mainClock.advanceTimeBy(500)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            callsTo("POST /api/location").size >= 3
        }
        assertTrue(keepsScreenOn())
    }

    @Test
    fun refreshNowSyncsOnce() {
        liveWith(match("u2", "Bob"))
        // "Refresh now" without going live posts once, with discoverable false.
        click("Refresh now")
        waitForText("Live: 1 match(es)")
        waitForText("Bob (u2)", substring = true)
        assertEquals(1, callsTo("POST /api/location").size)
        assertTrue(callsTo("POST /api/location")[0].body.contains(""""discoverable":false"""))
    }

    @Test
    fun failedSyncIsReported() {
        liveWith()
        // This replaces the ok answer that liveWith registered, so the next post gets HTTP 500.
        answer("POST /api/location", "{}", 500)
        click("Refresh now")
        waitForText("Sync failed: HTTP 500", substring = true)
        // A failed post stops the sync before the match check is requested.
        assertTrue(callsTo("GET /api/check/u1").isEmpty())
    }

    @Test
    fun goSilentTellsServerAndClearsMatches() {
        liveWith(match("u2", "Bob"))
        click("Go live")
        waitForText("Bob (u2)", substring = true)
        click("Go silent")
        waitForText("You are silent")
        // Going silent sends a final post with discoverable false, clears the listed matches and
        // drops the keep-screen-on flag.
        assertTrue(callsTo("POST /api/location").last().body.contains(""""discoverable":false"""))
        rule.onNodeWithText("Bob (u2)", substring = true).assertDoesNotExist()
        assertTrue(!keepsScreenOn())
    }

    @Test
    fun seeMeDismissAndKeepVisibleActOnOneMatch() {
        answer("POST /api/see-me", """{"ok":true}""")
        answer("POST /api/dismiss", """{"ok":true,"dismissedUserId":"u2"}""")
        liveWith(match("u2", "Bob"), match("u3", "Cy"))
        click("Refresh now")
        waitForText("Cy (u3)", substring = true)
        // The index picks among buttons with the same text, in match order: 1 is Cy's row and 0 is
        // Bob's.
        click("See Me", 1)
        waitForText("See Me sent!")
        assertTrue(callsTo("POST /api/see-me").single().body.contains(""""targetUserId":"u3""""))
        // Waits for "See Me sent!" to clear before the next action, so the old status does not
        // linger on screen.
        rule.waitUntil(5000) { rule.onAllNodesWithText("See Me sent!").fetchSemanticsNodes().isEmpty() }
        click("Keep visible", 1)
        waitForText("Keeping Cy visible")
        click("Dismiss", 0)
        waitForText("Dismissed Bob")
        // The dismiss body names the sender with a deviceId key right after userId, along with the
        // dismissed user.
        assertTrue(callsTo("POST /api/dismiss").single().body.contains(""""userId":"u1","deviceId""""))
        assertTrue(callsTo("POST /api/dismiss").single().body.contains(""""dismissedUserId":"u2""""))
        rule.onNodeWithText("Bob (u2)", substring = true).assertDoesNotExist()
        rule.onNodeWithText("Cy (u3)", substring = true).assertExists()
    }

    @Test
    fun incomingSeeMeShowsDialogAndTone() {
        // Audio alerts are enabled before launch so the incoming message plays a tone.
        prefs.edit().putBoolean("audio_alerts_enabled", true).apply()
        answer("GET /api/see-me/u1", """{"ok":true,"seeMeMessages":[{"id":"m1","fromUserId":"u2","toUserId":"u1","body":"Wave at me"}]}""")
        launch(user("u1", "Ada"))
        waitForText("u2: Wave at me")
        // Once the dialog is up, later polls get an empty list so the message is not shown again.
        answer("GET /api/see-me/u1", """{"ok":true,"seeMeMessages":[]}""")
        assertTrue(ShadowToneGenerator.getPlayedTones().isNotEmpty())
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("u2: Wave at me").assertDoesNotExist()
    }

    @Test
    fun quitTellsServerThenFinishes() {
        liveWith()
        var activity: android.app.Activity? = null
        scenario.onActivity { activity = it }
        click("Quit")
        rule.waitUntil(5000) { callsTo("POST /api/location").isNotEmpty() }
        assertTrue(callsTo("POST /api/location").single().body.contains(""""discoverable":false"""))
        // Idling the main looper in each poll lets the answer, which is handled on the main
        // thread, run until the activity finishes.
        rule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); activity!!.isFinishing } // the answer comes back on the main thread
    }
}
