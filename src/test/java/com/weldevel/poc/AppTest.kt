/*
 * Runs MainActivity under Robolectric against a MockWebServer on loopback. Its dispatcher records
 * every request in calls and answers from routes, which are keyed "METHOD path"; a route with
 * nothing set gets a 404. A test sets its answers first, then calls launch, which writes the
 * server address into preferences before starting the activity. After that it drives the Compose
 * UI through waitForText and click and checks the requests with callsTo. The server is shut down
 * after each test.
 */
package com.weldevel.poc

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** One request that the test server received: "METHOD /path", its query and its body. */
data class Call(val route: String, val query: String?, val body: String)

/** MainActivity against a local HTTP server that answers each route with what the test set. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    val routes = ConcurrentHashMap<String, MockResponse>()
    val calls = CopyOnWriteArrayList<Call>()
    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The query is left out of the key, so "/api/login?x=1" still matches "POST
                // /api/login".
                val route = request.method + " " + request.requestUrl!!.encodedPath
                // Requests are recorded before the route lookup, so calls also lists requests that
                // got a 404.
                calls += Call(route, request.requestUrl!!.encodedQuery, request.body.readUtf8())
                return routes[route] ?: MockResponse().setResponseCode(404)
            }
        }
        // Port 0 lets the system pick any free port.
        start(InetAddress.getByName("127.0.0.1"), 0)
    }
    /**
     * Opens the same file name as PREFS_NAME, so the test can seed and read what the app stores.
     */
    val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("warmer_auth", Context.MODE_PRIVATE)
    lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Replaces any earlier answer for the route; later requests get the new body.
     */
    fun answer(route: String, body: String, code: Int = 200) {
        routes[route] = MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)
    }

    /**
     * more is pasted just before the closing brace, so it must start with a comma.
     */
    fun user(id: String, name: String, more: String = "") =
        """{"userId":"$id","displayName":"$name","email":"$id@example.com","phone":"","discoverable":false,""" +
            """"latitude":1.5,"longitude":2.5,"aboutMe":[1,2,1,0],"lookingFor":[0,0,0,0],"profilePhotos":[]$more}"""

    /** Starts the app on this server, signed in as [remembered] (a user JSON) when given. */
    fun launch(remembered: String? = null, id: String = "u1") {
        prefs.edit().putString("server_base_url", server.url("/").toString()).apply()
        // Seeds both the id and the profile JSON, so the activity starts signed in.
        if (remembered != null) prefs.edit().putString("user_id", id).putString("remembered_profile", remembered).apply()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * waitUntil fails the test if the text has not appeared within 5000 ms.
     */
    fun waitForText(text: String, substring: Boolean = false) = rule.waitUntil(5000) {
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun click(text: String, index: Int = 0) {
        // Scrolling first reaches buttons below the visible area. index picks one of several nodes
        // that share the text.
        rule.onAllNodesWithText(text)[index].performScrollTo().performClick()
    }

    fun callsTo(route: String) = calls.filter { it.route == route }

    @After
    fun stopServer() = server.shutdown()
}
