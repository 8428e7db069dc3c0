/*
 * Brings up the whole app under Robolectric against a StandInServer. start seeds the server and
 * the preferences through host, builds MainActivity through setup, waits in settle, then prints
 * the layout tree. The helpers in the companion and joinSsid do not depend on start.
 */
package unnamed

import android.net.wifi.WifiManager
import android.os.Looper
import androidx.compose.ui.node.LayoutNode
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import standin.StandInServer

/**
 * The app's start (README): Robolectric plays Android. Starts the stand-in campus gateway and
 * backend with an account and a published version, sets the app's settings (gateway profile,
 * stored login) with the proxy, launches the launcher activity and prints the dashboard once its
 * opening pass is done. Not part of the test run: `mvn -q test -Dtest=DashboardLauncher`.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardLauncher {
    @Test
    fun start() {
        val server = StandInServer().start().useAsProxy()
        // Runs before the activity is built, so the settings exist when the app launches.
        host(server)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        println(settle(controller.get()).print())
        controller.destroy()
        server.stop()
    }

    companion object {
        /** The host's part: an account and a version on the stand-in, the settings the app reads. */
        fun host(server: StandInServer) {
            server.accounts["2101"] = "secret"
            server.publishedVersion = "1.2"
            server.publishedDetails = listOf("Faster login", "Fixes")
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the app reads these values on launch.
            RuntimeEnvironment.getApplication().appPrefs().edit().putString("gateway_base_url", server.baseUrl)
                .putString("gateway_login_path", "/login").putString("gateway_logout_path", "/logout")
                .putString("username", "2101").putString("password", "secret").apply()
        }

        /** Runs the main looper until the dashboard is idle (Ping enabled, no spinner); its tree. */
        fun settle(activity: MainActivity): LayoutNode {
            // A 10-second limit measured in wall time, since each pass sleeps between idles.
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                // Runs all pending main-looper work, including recompositions scheduled by the
                // previous pass.
                shadowOf(Looper.getMainLooper()).idle()
                val root = activity.composition!!.root
                // Idle means an enabled Button containing the text Ping Gateway exists.
                val idle = root.find { it.kind == "Button" && it.enabled && it.find("Ping Gateway") != null } != null
                // The tree must also contain no CircularProgressIndicator.
                if (idle && root.find { it.kind == "CircularProgressIndicator" } == null) return root
                // Past the deadline the check throws an IllegalStateException that carries the
                // current tree, so a hang fails with the screen printed.
                check(System.currentTimeMillis() < end) { "The dashboard did not settle:\n" + root.print() }
                // A short sleep lets background threads post their results before the next pass.
                Thread.sleep(5)
            }
        }
    }
}

/** The host's Wi-Fi: the device is joined to [ssid], with a strong signal (-60 dBm). */
fun joinSsid(ssid: String) {
    val info = ShadowWifiInfo.newInstance()
    shadowOf(info).setSSID(ssid)
    shadowOf(info).setRssi(-60)
    // Set on the shadow of the app's WifiManager, so code that reads getConnectionInfo sees this
    // SSID and signal.
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)).setConnectionInfo(info)
}
