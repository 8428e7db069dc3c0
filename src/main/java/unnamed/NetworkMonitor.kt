package unnamed

import android.content.Context
import android.net.wifi.WifiManager

/** The device's networks as the gateway client and the analytics see them. */
class NetworkMonitor(context: Context) {
    @JvmField val appContext: Context = context.applicationContext
    private val wifiManager: WifiManager = appContext.getSystemService(WifiManager::class.java)!!

    /** The SSID of the connected Wi-Fi without its quotes, or null when there is none. */
    fun currentSsid(): String? = wifiManager.connectionInfo?.ssid?.removeSurrounding("\"")
        ?.takeIf { it.isNotBlank() && it != WifiManager.UNKNOWN_SSID }

    /** The name analytics records for the current network: the Wi-Fi's SSID. */
    fun getNetworkName(): String? = currentSsid()
}
