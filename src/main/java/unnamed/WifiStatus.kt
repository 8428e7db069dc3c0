/*
 * An immutable result of one probe, with extra getters that return the same fields under other
 * names. Only three getters derive a value: isWifi is true whenever an SSID is known,
 * isAuthenticated needs both loggedIn and hasInternet, and captivePortal is loggedIn without
 * internet. For example, loggedIn true with hasInternet false gives captivePortal true and
 * authenticated false.
 */
package unnamed

/**
 * One gateway probe's outcome. loggedIn means the gateway (or, without it, the internet) answered;
 * authenticated means it also let this device through.
 */
data class WifiStatus(
    val loggedIn: Boolean,
    val latencyMs: Long,
    val statusMessage: String,
    val gatewayReachable: Boolean,
    val hasInternet: Boolean = false,
    val discoveredGatewayIp: String? = null,
    val currentSsid: String?,
    val isHostelRestricted: Boolean = false,
    val isNonCampusNetwork: Boolean = false,
    val signal: Int? = null,
    /** The signed-in user when known; empty lets callers show the stored one. */
    val user: String = "",
) {
    val connected get() = loggedIn
    val reachable get() = gatewayReachable
    val isNonCampus get() = isNonCampusNetwork
    val nonCampus get() = isNonCampusNetwork
    val isWifi get() = currentSsid != null
    val latency get() = latencyMs
    val statusText get() = statusMessage
    val gatewayAddress get() = discoveredGatewayIp
    val ssid get() = currentSsid
    val isAuthenticated get() = loggedIn && hasInternet
    val authenticated get() = isAuthenticated
    val captivePortal get() = loggedIn && !hasInternet
    val username get() = user
}
