/*
 * Checks how the app starts and signs users in, with each test seeding answers on the local
 * server, driving the screens by their visible text and checking the request bodies and the saved
 * preferences. It covers the screen shown at launch with and without a remembered profile, saving
 * the server address, signing up, and login failures. Input that is blank or incomplete must be
 * rejected on the device, and the request counts confirm that no request is sent.
 */
package com.weldevel.poc

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AuthTest : AppTest() {
    @Test
    fun startsOnChoiceWithoutSession() {
        launch()
        waitForText("Sign up")
        rule.onNodeWithText("Ready").assertExists()
    }

    @Test
    fun startsSignedInWithRememberedProfile() {
        launch(user("u1", "Ada"))
        waitForText("Signed in as Ada (u1)")
    }

    @Test
    fun serverAddressIsSavedWithSlashAndUsed() {
        launch()
        val address = server.url("/").toString().removeSuffix("/")
        // Overwrites the stored address after launch, so the later assertion shows that the typed
        // text replaced it.
        prefs.edit().putString("server_base_url", "http://127.0.0.1:9/").apply()
        rule.onNodeWithText("Server address").performTextClearance()
        rule.onNodeWithText("Server address").performTextInput(address)
        // The address was typed without a slash and is read back with one, straight after typing.
        assertEquals("$address/", prefs.getString("server_base_url", null))
        answer("POST /api/login", """{"user":${user("u1", "Ada")}}""")
        // The first click opens the login screen and the second sends the form.
        click("Log in")
        rule.onNodeWithText("User ID").performTextInput("u1")
        click("Log in")
        waitForText("Signed in as Ada (u1)")
    }

    @Test
    fun signUpShowsNewIdThenPrefillsLogin() {
        answer("POST /api/signup", """{"ok":true,"user":${user("u7", "Bea")}}""")
        launch()
        click("Sign up")
        rule.onNodeWithText("Name").performTextInput("Bea")
        rule.onNodeWithText("Email").performTextInput("bea@example.com")
        rule.onNodeWithText("Phone").performTextInput("+100")
        // 300 characters are typed, but the body should carry only the first 280.
        rule.onNodeWithText("Bio", substring = true).performTextInput("x".repeat(300))
        // Picking "Man" is expected to make the first answer 2, as the body check below shows.
        click("Man")
        click("Create profile")
        waitForText("Your User ID: u7")
        val body = callsTo("POST /api/signup").single().body
        assertTrue(body, body.contains(""""displayName":"Bea","email":"bea@example.com","phone":"+100""""))
        assertTrue(body, body.contains(""""aboutMe":[2,2,1,0]""") && body.contains(""""profileBio":"${"x".repeat(280)}""""))
        // The new id comes only from the server's reply, never from the request.
        assertTrue(body, !body.contains("userId"))
        click("Log in")
        // After sign-up, the login field already holds the new id.
        rule.onNodeWithText("User ID").assertTextContains("u7")
    }

    @Test
    fun signUpWithoutNameIsReportedNotSent() {
        launch()
        click("Sign up")
        click("Create profile")
        waitForText("Enter your name and email")
        assertTrue(callsTo("POST /api/signup").isEmpty())
    }

    @Test
    fun loginReportsUnknownAndBlankIds() {
        // The 404 carries an error body that the app should report as a failed login.
        answer("POST /api/login", """{"error":"unknown user"}""", 404)
        launch()
        click("Log in")
        rule.onNodeWithText("User ID").performTextInput("nobody")
        click("Log in")
        waitForText("Login failed", substring = true)
        // A cleared field must be caught on the device, so the request count stays at 1.
        rule.onNodeWithText("User ID").performTextClearance()
        click("Log in")
        waitForText("Enter your User ID")
        assertEquals(1, callsTo("POST /api/login").size)
    }
}
