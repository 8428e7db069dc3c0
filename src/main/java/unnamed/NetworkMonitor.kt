package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/** Answers 204 only when the network reaches the internet; a captive portal redirects it. */
private const val CONNECTIVITY_CHECK_URL = "http://connectivitycheck.gstatic.com/generate_204"

/** The device's networks as the gateway client and the analytics see them. */
class NetworkMonitor(context: Context) {
    @JvmField val appContext: Context = context.applicationContext
    @JvmField val connectivityManager: ConnectivityManager = appContext.getSystemService(ConnectivityManager::class.java)!!
    private val wifiManager: WifiManager = appContext.getSystemService(WifiManager::class.java)!!

    /** The connectivity manager, under the name the connectivity report uses. */
    val scope: ConnectivityManager get() = connectivityManager

    fun connectivityManager() = connectivityManager

    /** The SSID of the connected Wi-Fi without its quotes, or null when there is none. */
    fun currentSsid(): String? = wifiManager.connectionInfo?.ssid?.removeSurrounding("\"")
        ?.takeIf { it.isNotBlank() && it != WifiManager.UNKNOWN_SSID }

    /** The name analytics records for the current network: the Wi-Fi's SSID. */
    fun getNetworkName(): String? = currentSsid()

    /** The Wi-Fi's signal level (0 to 4), or null without Wi-Fi. */
    @Suppress("DEPRECATION")
    fun signalLevel(): Int? = wifiManager.connectionInfo?.takeIf { currentSsid() != null }
        ?.let { WifiManager.calculateSignalLevel(it.rssi, 5) }

    fun wifiNetwork(): Network? = connectivityManager.allNetworks.firstOrNull {
        connectivityManager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }

    /** The network the gateway is on: the Wi-Fi, else the default network. */
    fun findActiveNetwork(): Network? = wifiNetwork() ?: connectivityManager.activeNetwork

    /** The Wi-Fi's router address from DHCP, dotted. */
    @Suppress("DEPRECATION")
    fun gatewayHost(): String? = wifiManager.dhcpInfo?.gateway?.takeIf { it != 0 }
        ?.let { ip -> (0..3).joinToString(".") { ((ip shr (8 * it)) and 0xff).toString() } }

    /** The captive portal's address: where it redirects the connectivity check. */
    fun discoverGatewayUrl(): String? = connectivityCheck(wifiNetwork())?.takeIf { it.first in 300..399 }?.second

    /** True when the connectivity check passes (over the Wi-Fi when viaWifi). */
    fun fetchConfig(viaWifi: Boolean): Boolean =
        connectivityCheck(if (viaWifi) wifiNetwork() else connectivityManager.activeNetwork)?.first == 204

    private fun connectivityCheck(network: Network?): Pair<Int, String?>? = try {
        buildClient(network, 3000L).newBuilder().followRedirects(false).build()
            .newCall(Request.Builder().url(CONNECTIVITY_CHECK_URL).build()).execute()
            .use { it.code to it.header("Location") }
    } catch (e: Exception) {
        null
    }

    /** A client whose sockets go out over the network (VpnSocketFactory), with the timeout for each phase. */
    fun buildClient(network: Network?, timeoutMs: Long): OkHttpClient = baseClient.newBuilder()
        .apply { if (network != null) socketFactory(VpnSocketFactory(network)) }
        .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS).readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
        .build()

    fun buildConfig(network: Network?, timeoutMs: Long) = buildClient(network, timeoutMs)

    /** Reports the network's connectivity to the system; see NetworkConnectivityCheck. */
    fun reportConnectivity(validated: Boolean): Job = Intrinsics.launch(
        SharedService.getInstance(appContext).scope, null, null, NetworkConnectivityCheck(this, validated, null), 3)

    private companion object {
        val baseClient = OkHttpClient()
    }
}
