/*
 * profile reads the six gateway_ settings on every call and passes them to Config with a mask
 * marking the unset ones. PortalEndpoints derives every URL from that Config.
 */
package unnamed

import android.content.Context
import java.net.URI

/**
 * The gateway profile and the campus Wi-Fi's name, from the app's settings. Each profile setting
 * left unset takes Config's default.
 */
class GatewaySettings(context: Context) {
    private val prefs = context.appPrefs()
    private val keys = listOf("base_url", "login_path", "logout_path", "login_mode", "logout_mode", "status_mode")

    fun profile(): Config {
        val values = keys.map { prefs.getString("gateway_$it", null) }
        // Bits 0 and 1 default id and name; bit 2 + i defaults the i-th setting when it is unset.
        val defaults = values.foldIndexed(3) { index, mask, value -> if (value == null) mask or (4 shl index) else mask }
        // Example: with only login_path (index 1) and status_mode (index 5) unset, the mask is 3 |
        // 8 | 128 = 139.
        return Config(null, null, values[0], values[1], values[2], values[3], values[4], values[5], defaults, null)
    }

    /** The gateway's host, as the dashboard shows it. */
    fun gatewayAddress(): String = try {
        // A URL that fails to parse, or that has no host, gives an empty string.
        URI(profile().baseUrl).host ?: ""
    } catch (e: Exception) {
        ""
    }

    fun defaultSsid(): String = prefs.getString("campus_ssid", null) ?: "KIET"
}

/** The gateway's URLs for one profile. */
class PortalEndpoints(val config: Config) {
    fun defaultBaseUrl(): String = config.baseUrl

    /**
     * Leaves this instance as it is and returns new endpoints on the changed config.
     */
    fun forBase(baseUrl: String) = PortalEndpoints(config.withBaseUrl(baseUrl))

    fun probeUrl(): String = config.statusUrl

    fun statusUrl() = probeUrl()

    fun portalUrl(): String = config.rootUrl

    fun referer() = portalUrl()

    /** Scheme, host and port of the base URL. */
    fun originUrl(): String = try {
        // Keeps the scheme and the raw authority, and drops the path, query and fragment. A base
        // URL that does not parse is returned whole.
        URI(config.baseUrl).let { "${it.scheme}://${it.rawAuthority}" }
    } catch (e: Exception) {
        config.baseUrl
    }

    fun origin() = originUrl()
}
