/*
 * The steps share one activity scenario. The server URL is written into the app's preferences
 * before launch. The rule then polls until one of the first-screen labels appears. Finally the
 * semantics tree is walked and the window is copied into a bitmap.
 */
package com.weldevel.poc

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a device would (Robolectric is Android's host here) against the server that
 * -Dwarmer.server names, prints the texts of the first screen and saves it as target/start.png.
 * Not part of the default test run; see the README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * An empty compose rule is used because ActivityScenario launches the activity, not the rule.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        // If the property is missing, error throws IllegalStateException with a usage hint.
        val server = System.getProperty("warmer.server") ?: error("give the server: -Dwarmer.server=http://127.0.0.1:8080/")
        // The URL is stored before launch so it is already in place when the activity starts.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString("server_base_url", server).apply()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // The poll gives up after 10 s; any one of the three labels counts as the first screen.
        rule.waitUntil(10_000) {
            listOf("Sign up", "Go live", "Go silent").any { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        }
        rule.waitForIdle()
        // Each root is walked recursively: Text values print as they are, and editable text prints
        // in brackets.
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { root ->
            fun walk(node: androidx.compose.ui.semantics.SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("SCREEN: $it") }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("SCREEN: [$it]") }
                node.children.forEach { walk(it) }
            }
            walk(root)
        }
        scenario.onActivity { activity ->
            val window = activity.window
            val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
            // PixelCopy reports through a main-looper handler, so the looper is idled to finish
            // the copy before the bitmap is compressed; the empty listener ignores the result
            // code.
            PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
            shadowOf(Looper.getMainLooper()).idle()
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("SCREEN saved target/start.png")
    }
}
