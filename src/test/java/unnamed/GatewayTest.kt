/*
 * Exercises GatewayClient and the dashboard's coroutine helpers against a local server acting as
 * proxy, portal and internet endpoint. Each instance joins the campus SSID before building the
 * client, so the client's monitor starts on that Wi-Fi network. Tests then switch server.portalUp
 * and internetUp and call joinSsid or leaveWifi to move through campus, non-campus and offline
 * states. Compose state holders receive what the helpers write for the UI, and the After method
 * cancels the logger's child jobs so pending analytics sends stop with the server.
 */
package unnamed

import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GatewayTest {
    private val server = StandInServer().start().useAsProxy()
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
    private val logger = AnalyticsLogger.getInstance(app)
    private val client: GatewayClient

    init {
        DashboardLauncher.host(server)
        joinSsid("KIET")
        client = GatewayClient(app)
    }

    @After
    fun stop() = runBlocking {
        logger.scope.coroutineContext.job.children.forEach { it.cancel() }
        server.stop()
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) assertTrue(System.currentTimeMillis() < end).also { Thread.sleep(5) }
    }

    /**
     * Removes the network the monitor reports as Wi-Fi, so later calls see no Wi-Fi at all.
     */
    private fun leaveWifi() = shadowOf(connectivity).removeNetwork(client.monitor.wifiNetwork())

    @Test
    fun probeFindsTheGatewayOrTellsNonCampusAndUnreachable() = runBlocking {
        val found = client.probeGateway()
        // On campus with the portal up, all three flags hold, and the status text carries the
        // server port and the measured latency.
        assertTrue(found.connected && found.reachable && found.captivePortal)
        assertEquals("Reachable: 127.0.0.1:${server.port} · ${found.latency} ms", found.statusText)

        // Portal down with internet up on a non-campus SSID reports isNonCampus and not connected.
        server.portalUp = false
        server.internetUp = true
        joinSsid("HomeNet")
        val external = client.probeGateway()
        assertTrue(external.isNonCampus && !external.connected)
        assertEquals("Connected to HomeNet (Non-Campus Network)", external.statusText)

        // With both down on the campus SSID nothing is reachable, and the probe leaves no network
        // bound to the process.
        server.internetUp = false
        joinSsid("KIET")
        val down = client.probeGateway()
        assertFalse(down.connected || down.isNonCampus || down.reachable)
        assertEquals("Gateway unreachable. Verifying campus Wi-Fi connection...", down.statusText)
        assertNull(connectivity.boundNetworkForProcess)
    }

    @Test
    fun loginWithGoodAndWrongCredentials() {
        // A wrong password yields BAD_CREDENTIALS and creates no server session.
        val wrong = client.login(Credential("2101", "guess"))
        assertFalse(wrong.success)
        assertEquals("BAD_CREDENTIALS", wrong.errorCode)
        assertFalse(server.sessions.containsKey("2101"))

        // The stored credential succeeds, and the client keeps the token the server issued for
        // that session.
        val good = client.login(CredentialStore(app).load()!!)
        assertTrue(good.success)
        assertEquals("You are signed in as 2101", good.message)
        assertEquals(server.sessions["2101"]!!.token, client.session.currentToken())
    }

    @Test
    fun logoutSucceedsOrFailsWithTheRetryFlagTheCodeGives() = runBlocking {
        client.login("2101", "secret")
        client.setSessionActive(true)
        val retry = mutableStateOf(false)
        val message = mutableStateOf<String?>(null)
        val token = mutableStateOf<String?>(null)
        // Every call shares the same retry, message and token holders, so each one starts from the
        // previous call's results.
        suspend fun logout() = LogoutCoroutine(client, "2101", logger, app, mutableStateOf(true),
            mutableStateOf("logout"), message, retry, token)

        server.sessions["2101"]!!.mustStayLive = true
        logout()
        // A refused logout sets the retry flag and shows the server's reason in a toast.
        assertTrue(retry.value)
        assertEquals("WiCanFi: The session must stay live for now", ShadowToast.getTextOfLatestToast())

        server.sessions["2101"]!!.mustStayLive = false
        logout()
        // A successful logout clears the retry flag, the local session, the server session and the
        // token.
        assertFalse(retry.value || client.isSessionActive() || server.sessions.containsKey("2101"))
        assertEquals("You have signed out", message.value)
        assertNull(token.value)
        assertEquals("WiCanFi: Signed Out", ShadowToast.getTextOfLatestToast())

        // The retry flag is set first so that the offline path is seen resetting it to false.
        retry.value = true
        leaveWifi()
        logout()
        assertFalse(retry.value)
        assertEquals("WiCanFi: No Wi-Fi connection", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pingTellsAuthenticatedNonCampusReadyAndOffline() = runBlocking {
        val text = mutableStateOf<String?>(null)
        val reachable = mutableStateOf(false)
        val latency = mutableStateOf(-1L)
        val address = mutableStateOf("")
        val authenticated = mutableStateOf(false)
        val busy = mutableStateOf(true)
        suspend fun ping(): String? {
            // busy is set before each call so that the check after it proves the helper cleared
            // it.
            busy.value = true
            ChannelFactory().pingGateway(logger, client, mutableStateOf(null), mutableStateOf(false), reachable,
                mutableStateOf(false), mutableStateOf(false), latency, address, authenticated, CredentialStore(app), text, busy)
            assertFalse(busy.value)
            return text.value
        }

        // Reachable but not signed in; the latency is measured and the address recorded.
        assertEquals("Ready to authenticate", ping())
        assertTrue(reachable.value && latency.value >= 0 && !authenticated.value)
        assertEquals("127.0.0.1", address.value)
        client.login("2101", "secret")
        assertEquals("Authenticated as 2101", ping())
        assertTrue(authenticated.value)

        server.portalUp = false
        server.internetUp = true
        joinSsid("HomeNet")
        // Portal down with internet up on a non-campus SSID yields the standby text.
        assertEquals("Non-campus Wi-Fi. Automation standby.", ping())
        leaveWifi()
        assertEquals("Offline", ping())
        assertFalse(reachable.value)
    }

    @Test
    fun keepAliveGoesOutEvery35sForTheCurrentUserOnlyWhileEnabled() {
        val looper = shadowOf(Looper.getMainLooper())
        val enabled = mutableStateOf(true)
        // The loop runs on the Main dispatcher, so idling the main looper's clock drives its
        // delays.
        val loop = CoroutineScope(Dispatchers.Main).launch {
            PeriodicConnectLoop(CredentialStore(app), client, enabled, mutableStateOf(Credential("2202", "x"))).run()
        }
        // 34 999 ms send nothing; one more millisecond reaches 35 s and the first keep-alive goes
        // out.
        looper.idleFor(Duration.ofMillis(34_999))
        assertTrue(server.keepAlives.isEmpty())
        looper.idleFor(Duration.ofMillis(1))
        waitUntil { server.keepAlives.isNotEmpty() }
        // The user comes from the passed credential state, not from the stored one.
        assertEquals(listOf("2202"), server.keepAlives)

        enabled.value = false
        // After disabling, each poll advances 35 s until the loop completes, and no second
        // keep-alive is sent.
        waitUntil { looper.idleFor(Duration.ofSeconds(35)); loop.isCompleted }
        assertEquals(listOf("2202"), server.keepAlives)
    }

    @Test
    fun sessionCheckReadsThePortalStatusPage() = runBlocking {
        // Signed out, the result also carries the raw JSON the portal returned.
        assertEquals(SessionInfo(true, false, "Not signed in", """{"loggedIn":false,"gateway":"127.0.0.1","message":"Not signed in"}"""),
            client.checkSession())
        client.login("2101", "secret")
        val signedIn = client.checkSession()
        assertTrue(signedIn.loggedIn)
        assertEquals("Signed in as 2101", signedIn.message)
        assertNull(connectivity.boundNetworkForProcess)

        server.portalUp = false
        // With the portal down, every field is false or empty.
        assertEquals(SessionInfo(false, false, "", ""), client.checkSession())
    }

    @Test
    fun connectivityReportOnLoginStartsTheSharedTask() = runBlocking {
        // An event is queued in the prefs before login, so the login must send it.
        val queued = JSONObject().put("event", JSONObject().put("event", "queued")).put("device", JSONObject())
        logger.prefs.edit().putString("pending_events_queue", JSONArray().put(queued).toString()).apply()
        client.login("2101", "secret")
        val jobs = logger.scope.coroutineContext.job
        // Child jobs may start while others are being joined, so joining repeats until none
        // remain.
        while (jobs.children.any()) jobs.children.toList().joinAll()

        // Login reports connectivity for the Wi-Fi network as true, and the queued event is the
        // only one sent.
        assertEquals(true, shadowOf(connectivity).reportedNetworkConnectivity[client.monitor.wifiNetwork()])
        assertEquals("queued", server.events.single().getJSONObject("event").getString("event"))
    }
}
