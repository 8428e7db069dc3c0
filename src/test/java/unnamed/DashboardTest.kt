/*
 * Drives the whole MainActivity against a local HTTP server used as proxy, checking the
 * dashboard's reaction to stored logins, device blocking, pings, sign-out, keep-alives, VPN
 * consent and the accessibility-based shield. JUnit builds a new instance per test, so each test
 * gets its own server and activity controller; init points DashboardLauncher at that server and
 * calls restart before the test body. The helper tree settles the activity and returns its layout
 * root, and open runs the lifecycle setup first. The After method cancels the analytics logger's
 * child jobs and stops the server.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import com.wicanfi.app.service.WiCanFiVpnService
import kotlinx.coroutines.job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val server = StandInServer().start().useAsProxy()
    private val logger = AnalyticsLogger.getInstance(RuntimeEnvironment.getApplication())
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    init {
        DashboardLauncher.host(server)
        restart()
    }

    @After
    fun stop() {
        // The blocked-device test has already destroyed this controller, and the check keeps it
        // from being destroyed twice.
        if (!controller.get().isDestroyed) controller.destroy()
        // Only the children are cancelled, so the scope's own job stays active for the next test's
        // logger.
        logger.scope.coroutineContext.job.children.forEach { it.cancel() }
        server.stop()
    }

    private fun tree() = DashboardLauncher.settle(controller.get())

    private fun open() = controller.setup().let { tree() }

    /**
     * Polls every 5 ms for work that finishes on background threads, and fails the test once 5 s
     * have passed.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) assertTrue(System.currentTimeMillis() < end).also { Thread.sleep(5) }
    }

    /**
     * Returns the text of the first node starting with either status prefix, or null when neither
     * is shown.
     */
    private fun badge() = tree().find { it.text?.startsWith("ONLINE") == true || it.text?.startsWith("GATEWAY") == true }?.text

    @Test
    fun openingWithAStoredLoginConnectsShowsTheCardsAndKeepsTheSessionAlive() {
        // The Wi-Fi is set before setup so the first composition already sees the campus network.
        joinSsid("KIET")
        val root = open()
        assertNotNull(root.find("Connected to KIET"))
        assertNotNull(root.find("Authenticated as 2101"))
        assertNotNull(root.find("Signal 4/4"))
        assertEquals("ic_logo", root.find { it.kind == "Image" }!!.icon)
        assertEquals("ONLINE & ACTIVE", badge())
        assertNotNull(root.find("Login to Campus Wi-Fi"))
        assertNull(root.find("Device Access Revoked"))
        assertNotNull(root.find("New version v1.2 ready!"))
        assertNotNull(root.find("• Faster login"))
        assertTrue(server.sessions.containsKey("2101"))
        assertNotNull(root.find("Ad & Tracker Shield"))
        // Analytics events go out asynchronously, hence the wait; each event's name sits under
        // event.event in the posted JSON.
        waitUntil { server.events.map { it.getJSONObject("event").getString("event") }.containsAll(listOf("app_opened", "login_success")) }

        // The auto-connect turned the automation on: the keep-alive goes out after 35 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35))
        waitUntil { server.keepAlives == listOf("2101") }

        // The stealth-proxy card asks for the VPN consent through the activity; granting it starts the service.
        tree().find("Activate Stealth Proxy")!!.click()
        val activity = shadowOf(controller.get())
        // Consent is granted by replaying the started-for-result intent with RESULT_OK, after
        // which the VPN service must have been started.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals(WiCanFiVpnService::class.java.name, activity.nextStartedService.component!!.className)
        // The shield card's details flag shows the privacy banner.
        tree().find { it.contentDescription == "Toggle Details" }!!.click()
        assertNotNull(tree().find { it.text?.startsWith("Your device, your choice.") == true })
    }

    @Test
    @Config(shadows = [SystemVpn::class, SystemVpnBuilder::class])
    fun theShieldCardFollowsTheGrantAsksForTheVpnConsentAndBlocks() {
        // A new user: no system-wide access, no VPN consent, the shield's flag at its default (on).
        open().find("ENABLE AD BLOCKER")!!.click()
        val activity = shadowOf(controller.get())
        // Without accessibility access, a tap opens the accessibility settings and starts no
        // service.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, activity.nextStartedActivity.action)
        assertNull(activity.nextStartedService)

        // Granted in Settings; back on the dashboard, the card follows and the consent is asked for.
        Settings.Secure.putString(controller.get().contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.wicanfi.app/unnamed.ShieldAccessibilityService")
        // Pausing and resuming lets the activity read the changed setting, as returning from
        // Settings would.
        controller.pause().resume()
        assertNotNull(tree().find("System-wide blocking active"))
        assertNull(activity.nextStartedService)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals(WiCanFiVpnService::class.java.name, activity.nextStartedService.component!!.className)

        val service = startService()
        // A request for a listed ad host through the running service is answered with 403, and the
        // dashboard then shows a count of 1.
        assertTrue(askThroughProxy(service.get(), "ads.doubleclick.net").startsWith("HTTP/1.1 403"))
        assertNotNull(tree().find("1"))
        service.destroy()
    }

    @Test
    fun aDeviceBlockedAfterAnEarlierOpenShowsTheBlockedRowAndButtonFaceAndDoesNotLogIn() {
        // The first open authorizes the device (the backend hands it a session token) and logs in.
        assertNull(open().find("Device Access Revoked"))
        // The token saved by the first open is what makes the next open a returning device.
        assertNotNull(logger.prefs.getString("device_session_token", null))
        controller.pause().stop().destroy()
        // Clearing sessions means any session seen later can only come from the reopened activity.
        server.sessions.clear()

        // The block is keyed by the logger's device id, which the reopened activity reports.
        server.blockedDevices[logger.deviceId] = "BLOCKED"
        val reopened = Robolectric.buildActivity(MainActivity::class.java).setup()
        val root = DashboardLauncher.settle(reopened.get())
        assertNotNull(root.find("Device Access Revoked"))
        assertNotNull(root.find("Ready to Connect"))
        // The blocked face reports the click as not handled, and no session is created.
        assertFalse(root.find("Device Blocked by Administrator")!!.click())
        assertTrue(server.sessions.isEmpty())
        reopened.destroy()
    }

    @Test
    fun pingSignOutAndTheLoginButtonChangeWhatTheDashboardShows() {
        // A ping records the gateway address, which then shows in the badge and in the reachable
        // line with the server's port.
        open().find("Ping Gateway")!!.click()
        var root = tree()
        assertEquals("ONLINE & ACTIVE · 127.0.0.1", badge())
        assertNotNull(root.find { it.text?.startsWith("Reachable: 127.0.0.1:${server.port} · ") == true })

        // The gateway keeps the session for now: still signed in, and the button offers to re-authenticate.
        server.sessions["2101"]!!.mustStayLive = true
        root.find("Sign Out")!!.click()
        root = tree()
        // A refused logout keeps the user signed in and turns the button into the re-authenticate
        // face.
        assertEquals("WiCanFi: The session must stay live for now", ShadowToast.getTextOfLatestToast())
        assertNotNull(root.find("Re-Authenticate Session"))
        assertNotNull(root.find("Authenticated as 2101"))

        server.sessions["2101"]!!.mustStayLive = false
        root.find("Sign Out")!!.click()
        root = tree()
        assertEquals("WiCanFi: Signed Out", ShadowToast.getTextOfLatestToast())
        // A successful sign-out removes the server session, hides Sign Out, and leaves the badge
        // at reachable with the address.
        assertFalse(server.sessions.containsKey("2101"))
        assertNotNull(root.find("Ready to Connect"))
        assertNull(root.find("Sign Out"))
        assertEquals("GATEWAY REACHABLE · 127.0.0.1", badge())

        // No session: a tap logs in. The stand-in's one thread is held so the running login shows.
        val (held, release) = CountDownLatch(1) to CountDownLatch(1)
        // The handler blocks the server thread until release is counted down.
        server.handle("/hold") { held.countDown(); release.await(); StandInServer.Reply(200) }
        // A background request takes the held handler, so the login sent next has to wait.
        thread { URL("${server.baseUrl}/hold").readText() }
        held.await()
        root.find("Login to Campus Wi-Fi")!!.click()
        shadowOf(Looper.getMainLooper()).idle()
        // The root is read after idling only the looper, not through tree(), so the face is caught
        // while the login is still held.
        assertNotNull(controller.get().composition!!.root.find("Authenticating with Gateway..."))
        // Releasing the hold lets the queued login reach the server.
        release.countDown()
        root = tree()
        assertTrue(server.sessions.containsKey("2101"))
        assertNotNull(root.find("Authenticated as 2101"))
        assertNotNull(root.find { it.text?.endsWith("1 login attempts") == true })
    }
}
