/*
 * Tests the VPN ad shield and its local proxy under Robolectric, with two shadows for the system's
 * VPN: SystemVpn records sockets the service protects, and SystemVpnBuilder records apps left out
 * of the tunnel and hands back a pipe as the tunnel. Their lists and AdBlockSettings' prefs field
 * are static, so init resets them, with the running flag, for each test. restart() mimics a new
 * process by clearing that field; startService() creates and starts WiCanFiVpnService;
 * askThroughProxy sends one HTTP request through the proxy. The tests cover consent, starting and
 * stopping from the cards, blocking and counting, the allowlist, network loss and the socket
 * factory's fallback.
 */
package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.SSLCertificateSocketFactory
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import com.wicanfi.app.service.WiCanFiVpnService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVpnService
import standin.StandInServer
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException

/** The system's side of the VPN: records protected sockets and the apps left out; gives a tunnel. */
@Implements(VpnService::class)
class SystemVpn : ShadowVpnService() {
    /**
     * Records each socket the service protects in place of the system call.
     */
    @Implementation
    override fun protect(socket: Socket) = protected.add(socket)

    companion object {
        // Static so the test can read it without the shadow instance; init clears it.
        val protected = ArrayList<Socket>()
    }
}

@Implements(VpnService.Builder::class)
class SystemVpnBuilder {
    /**
     * The builder being shadowed, returned so calls on it can still be chained.
     */
    @RealObject
    lateinit var real: VpnService.Builder

    @Implementation
    fun addDisallowedApplication(app: String) = real.also { disallowed += app }

    @Implementation
    fun establish(): ParcelFileDescriptor = ParcelFileDescriptor.createPipe().let { it[1].close(); it[0] }

    companion object {
        val disallowed = ArrayList<String>()
    }
}

/** A new process: AdBlockSettings loads again from its file. */
fun restart() = AdBlockSettings::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)

/**
 * startCommand(0, 1) passes flags 0 and start id 1; the controller is returned so tests reach the
 * service and can destroy it.
 */
fun startService() = Robolectric.buildService(WiCanFiVpnService::class.java).create().startCommand(0, 1)

/** A plain-http request for [host]'s /page through the service's local proxy; the whole answer. */
fun askThroughProxy(service: WiCanFiVpnService, host: String) = Socket("127.0.0.1", service.proxy.socket.localPort).use {
    // An absolute URL in the request line, the form a forward proxy expects.
    it.getOutputStream().write("GET http://$host/page HTTP/1.1\r\nHost: $host\r\n\r\n".toByteArray())
    // readBytes waits until the proxy closes the connection, so it returns the whole response.
    it.getInputStream().readBytes().decodeToString()
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SystemVpn::class, SystemVpnBuilder::class])
class VpnShieldTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so only tests that need an activity build one.
     */
    private val activity by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup() }
    private val shadow get() = shadowOf(activity.get())
    private val vpn = WiCanFiVpnService::class.java.name
    /**
     * Each call takes the next recorded start, so a second call gives null until another service
     * starts.
     */
    private fun started() = shadow.nextStartedService?.component?.className
    private fun stopped() = shadow.nextStoppedService?.component?.className

    init {
        // Runs for every test, since JUnit makes a new instance per test.
        restart()
        WiCanFiVpnService.running.value = false
        SystemVpn.protected.clear()
        SystemVpnBuilder.disallowed.clear()
    }


    private fun tree(content: ColumnScope.() -> Unit) = activity.get().run {
        setContent { Column { content() } }
        // Returns a function that idles the main looper and then gives the current root, so each
        // call sees the tree after pending recompositions.
        return@run { shadowOf(Looper.getMainLooper()).idle(); composition!!.root }
    }

    @Test
    fun proxyCardAsksConsentStartsAndPauses() {
        val launcher = ActivityLauncher(activity.get())
        val card = tree { StealthProxyCard(launcher, activity.get(), WiCanFiVpnService.running.value)(this) }
        card().find("Activate Stealth Proxy")!!.click()
        // The card asks VpnService for consent and launches its intent for a result, starting
        // nothing yet.
        val consent = shadow.nextStartedActivityForResult
        assertNull(started())
        // Refused: nothing starts, and the shield, which cannot block without the service, is off.
        launcher.onActivityResult(consent.requestCode, Activity.RESULT_CANCELED)
        assertNull(started())
        assertFalse(AdBlockSettings.isEnabled(app))
        // Approval starts the VPN service.
        launcher.onActivityResult(consent.requestCode, Activity.RESULT_OK)
        assertEquals(vpn, started())

        val service = startService()
        card().find("Temporarily Pause Stealth Proxy")!!.click()
        assertEquals(vpn, stopped())
        service.destroy()

        // A null prepare result means consent is already given, so the card starts the service
        // without asking.
        ShadowVpnService.setPrepareResult(null)
        card().find("Activate Stealth Proxy")!!.click()
        assertNull(shadow.nextStartedActivityForResult)
        assertEquals(vpn, started())
        activity.destroy()
    }

    @Test
    fun proxyRefusesAndCountsAdHostsWhileShieldIsOn() {
        val server = StandInServer().start().apply { handle("/page") { StandInServer.Reply(200, "hello") } }
        val service = startService()
        fun ask(host: String) = askThroughProxy(service.get(), host)
        // The ad host is refused with 403 and counted once.
        assertTrue(ask("ads.doubleclick.net").startsWith("HTTP/1.1 403"))
        assertEquals(1L, AdBlockSettings.blockedCountState.longValue)
        val page = ask("127.0.0.1:${server.port}")
        assertTrue(page, page.startsWith("HTTP/1.1 200") && page.endsWith("hello"))
        // Only the upstream socket to the page is protected, which keeps the proxy's forwarded
        // traffic out of its own tunnel.
        assertEquals(server.port, SystemVpn.protected.single().port)

        // Shield off: let through (to a dead SOCKS port: nothing leaves the machine).
        AdBlocker(app).setEnabled(false)
        // Binds and closes a socket to get a port nothing listens on.
        val dead = ServerSocket(0).use { it.localPort }
        System.setProperty("socksProxyHost", "127.0.0.1")
        System.setProperty("socksProxyPort", "$dead")
        // The forward fails at the dead SOCKS port and the proxy answers 502; with the shield off,
        // the ad host is not counted.
        assertTrue(ask("ads.doubleclick.net").startsWith("HTTP/1.1 502"))
        // Clearing the host is enough, as the port property has no effect without it.
        System.clearProperty("socksProxyHost")
        assertEquals(1L, AdBlockSettings.blockedCountState.longValue)
        // The failed forward still protected its socket, making two.
        assertEquals(2, SystemVpn.protected.size)
        service.destroy()
        server.stop()
    }

    @Test
    fun shieldCardSwitchCountAllowlistAndSavedCount() {
        val blocker = AdBlocker(activity.get())
        val details = androidx.compose.runtime.mutableStateOf(false)
        val card = tree {
            AdBlockStatusCard(AdBlockSettings.isEnabled(activity.get()), blocker.systemWideActive, activity.get(), blocker, details,
                AdBlockSettings.blockedCountState.longValue)
        }
        fun switch() = card().find { it.kind == "Switch" }!!

        // Access granted and the VPN consent on file (the grant's path is the dashboard test's).
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.wicanfi.app/unnamed.ShieldAccessibilityService")
        ShadowVpnService.setPrepareResult(null)
        // Starts from off so the first switch click turns the shield on.
        blocker.setEnabled(false)
        switch().click()
        assertTrue(AdBlockSettings.isEnabled(app))
        assertEquals(vpn, started())
        assertEquals(true, switch().checked)
        assertTrue(card().find("System-wide blocking active") != null)
        switch().click()
        assertFalse(AdBlockSettings.isEnabled(app))
        assertEquals(vpn, stopped())

        // One blocked ad makes the text "1" appear, which locates the card's row holding the
        // allowlist button.
        AdBlockSettings.incrementBlockedCount(app)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.browser"; name = "Main" } }
        // One launcher app makes the allowlist dialog show exactly one entry, at index 0.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), browser)
        card().find("1")!!.parent!!.find { it.contentDescription == "Exclude/Allowlist Apps" }!!.click()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(dialog).clickOnItem(0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The allowlist is applied when the tunnel is built, so one start and destroy lets the
        // builder shadow record it.
        startService().destroy()
        assertEquals(listOf("com.example.browser"), SystemVpnBuilder.disallowed)
        activity.destroy()

        // The count survives a restart at multiples of 10.
        repeat(26) { AdBlockSettings.incrementBlockedCount(app) }
        restart()
        AdBlockSettings.ensureLoaded(app)
        // One earlier block plus 26 here passes 20 but not 30, so 20, the last saved multiple, is
        // what loads.
        assertEquals(20L, AdBlockSettings.blockedCountState.longValue)
    }

    @Test
    fun losingTheUnderlyingNetworkInUseSelectsAnother() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        // Every known network gets the internet capability, so any may serve as the underlying
        // one.
        val networks = app.getSystemService(ConnectivityManager::class.java)!!.allNetworks.onEach { connectivity.setNetworkCapabilities(it, internet) }
        val service = startService()
        val inUse = service.get().underlyingNetwork
        connectivity.removeNetwork(inUse)
        // Removing the network first keeps it out of allNetworks when the service picks a
        // replacement; the loss is then delivered to every callback.
        connectivity.networkCallbacks.forEach { it.onLost(inUse) }
        // The service must switch to the one network left.
        assertEquals((networks.toList() - inUse).single(), service.get().underlyingNetwork)
        service.destroy()
        // Destroying the service unregisters its network callbacks.
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }

    @Test
    fun networkModeFallsBackOnPermissionErrorsOnly() {
        // A network whose socket factory always throws the given message from createSocket.
        fun factory(error: String) = VpnSocketFactory(ShadowNetwork.newInstance(7).also {
            shadowOf(it).setSocketFactory(object : SSLCertificateSocketFactory(0) {
                override fun createSocket(): Socket = throw SocketException(error)
            })
        })
        // An EPERM error falls back to an unconnected socket instead of throwing.
        assertFalse(factory("bind failed: EPERM (Operation not permitted)").createSocket().isConnected)
        // Any other socket error propagates.
        assertThrows(SocketException::class.java) { factory("Network is unreachable").createSocket() }
    }
}
