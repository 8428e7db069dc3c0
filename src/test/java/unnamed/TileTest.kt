/*
 * Drives the quick-settings tile service against a local test server acting as the login gateway.
 * The init block registers account 2101, points the gateway preferences at the server and joins
 * the KIET network, so every test starts on campus with no stored credentials. tap() clicks the
 * tile, idles the main looper until isToggleRunning clears, failing after ten seconds, and returns
 * the latest toast; look() reads the tile's state, label and subtitle. The tests cover missing
 * credentials, a wrong password, an off-campus network, a successful login with its analytics
 * event, and a sign-out the server first refuses.
 */
package unnamed

import android.os.Looper
import android.service.quicksettings.Tile
import com.wicanfi.app.service.WiCanFiTileService
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class TileTest {
    /**
     * useAsProxy routes the app's requests to this server, so gateway calls and analytics events
     * both land in its records.
     */
    private val server = StandInServer().start().useAsProxy()
    private val app = RuntimeEnvironment.getApplication()
    private val logger = AnalyticsLogger.getInstance(app)
    private val service = Robolectric.setupService(WiCanFiTileService::class.java)

    init {
        server.accounts["2101"] = "secret"
        app.appPrefs().edit().putString("gateway_base_url", server.baseUrl).putString("gateway_login_path", "/login")
            .putString("gateway_logout_path", "/logout").apply()
        joinSsid("KIET")
    }

    @After
    fun stop() = runBlocking {
        // Cancels analytics sends still in flight so none outlives the server or leaks into the
        // next test.
        logger.scope.coroutineContext.job.children.forEach { it.cancel() }
        server.stop()
    }

    private fun store(password: String) =
        app.appPrefs().edit().putString("username", "2101").putString("password", password).apply()

    /** Taps the tile, runs the tap to its end and gives its toast. */
    private fun tap(): String {
        service.onClick()
        val end = System.currentTimeMillis() + 10_000
        while (service.isToggleRunning.get()) {
            assertTrue(System.currentTimeMillis() < end)
            // Work posted to the main looper runs under Robolectric only when idled; the short
            // sleep gives the background toggle time to advance.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun look() = service.qsTile.run { listOf(state, label, subtitle) }

    @Test
    fun withoutCredentialsTheTileIsResetAndATapWhileOneRunsIsDropped() {
        // This click starts the toggle; the one inside tap() arrives while it still runs and is
        // dropped, which the single toast below proves.
        service.onClick()
        assertEquals("Please open WiCanFi and configure credentials first", tap())
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(listOf(Tile.STATE_INACTIVE, "WiCanFi", "Tap to log in"), look())
    }

    @Test
    fun loginFailsWithWrongCredentialsStopsOffCampusAndSucceeds() {
        store("guess")
        assertEquals("WiCanFi: BAD_CREDENTIALS", tap())
        assertEquals(listOf(Tile.STATE_INACTIVE, "WiCanFi", "Login failed"), look())

        store("secret")
        // With the portal down and a home SSID the tile must refuse before any login, leaving the
        // session inactive.
        server.portalUp = false
        joinSsid("HomeNet")
        assertEquals("Connected to HomeNet. Connect to campus Wi-Fi first.", tap())
        assertEquals(listOf(Tile.STATE_INACTIVE, "WiCanFi", "External: HomeNet"), look())
        assertFalse(service.gatewayClient.isSessionActive())

        server.portalUp = true
        joinSsid("KIET")
        assertEquals("WiCanFi: Connected to Campus Wi-Fi", tap())
        assertEquals(listOf(Tile.STATE_ACTIVE, "WiCanFi ✓", "Connected"), look())
        assertTrue(service.gatewayClient.isSessionActive() && server.sessions.containsKey("2101"))
        val jobs = logger.scope.coroutineContext.job
        // Loops because a finishing send may start another child job; once none remain, the event
        // is on the server and can be read.
        runBlocking { while (jobs.children.any()) jobs.children.toList().joinAll() }
        // single fails if login_success was logged zero times or more than once.
        val login = server.events.map { it.getJSONObject("event") }.single { it.getString("event") == "login_success" }
        assertTrue(login.getLong("duration_ms") >= 0)
    }

    @Test
    fun signedInATapSignsOutOrOnARefusalStaysActive() {
        store("secret")
        service.gatewayClient.login("2101", "secret")
        service.gatewayClient.setSessionActive(true)
        // The server answers the logout but keeps the session live, so the tile must stay active
        // and report STILL_LIVE.
        server.sessions["2101"]!!.mustStayLive = true
        assertEquals("WiCanFi: Logout failed - STILL_LIVE", tap())
        assertEquals(listOf(Tile.STATE_ACTIVE, "WiCanFi ✓", "Logout failed"), look())
        assertTrue(service.gatewayClient.isSessionActive())

        server.sessions["2101"]!!.mustStayLive = false
        assertEquals("WiCanFi: Signed Out", tap())
        // After a sign-out the subtitle is cleared to null, unlike the failure states, which each
        // set one.
        assertEquals(listOf(Tile.STATE_INACTIVE, "WiCanFi", null), look())
        assertFalse(service.gatewayClient.isSessionActive() || server.sessions.containsKey("2101"))
    }
}
