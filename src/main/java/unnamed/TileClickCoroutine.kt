/*
 * Handles a tap on the quick settings tile by either signing out or logging in to the campus
 * gateway, and mirrors each step in the tile's state, label and subtitle. It loads stored
 * credentials first and stops with a prompt if there are none. A session reported as active
 * selects logout; otherwise the network is checked before login is attempted. Blocking gateway
 * calls run on Dispatchers.IO, while tile updates and toasts run in the caller's context.
 * Analytics events are logged on each outcome, and the finally block clears the service's running
 * flag on every exit path.
 */
package unnamed

import android.os.Build
import android.service.quicksettings.Tile
import com.wicanfi.app.service.WiCanFiTileService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun tileClick(service: WiCanFiTileService) {
    try {
        // With no tile available the function returns without any update, but the finally block
        // still clears the running flag.
        val tile = service.qsTile ?: return
        val credentialRepository = service.credentialStore

        val credentials = credentialRepository.load()
        val analyticsLogger = AnalyticsLogger.getInstance(service.applicationContext)
        analyticsLogger.logEvent("tile_clicked", credentials?.studentId())

        if (credentials == null) {
            service.showToast("Please open WiCanFi and configure credentials first")
            tile.state = Tile.STATE_INACTIVE
            tile.label = "WiCanFi"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) TileCompat.setIdleSubtitle(tile)
            tile.updateTile()
            return
        }

        // A true result sends the tap to the sign-out branch, so repeated taps alternate between
        // logout and login.
        val onCampus = withContext(Dispatchers.IO) { service.gatewayClient.isSessionActive() }

        if (onCampus) {
            // The tile is marked unavailable while logout runs so the in-progress label shows, and
            // it is resolved to inactive or active afterwards.
            tile.state = Tile.STATE_UNAVAILABLE
            tile.label = "Signing out..."
            tile.updateTile()
            
            val studentId = credentials.studentId()
            val signOutResult = withContext(Dispatchers.IO) {
                service.gatewayClient.logout(studentId)
            }
            
            if (signOutResult.success) {
                // The session flag is cleared only after a successful logout; a failed logout
                // leaves the tile active because the session is presumably still open.
                service.gatewayClient.setSessionActive(false)
                analyticsLogger.logEvent("logout_success", studentId, 0)
                tile.state = Tile.STATE_INACTIVE
                tile.label = "WiCanFi"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) TileCompat.clearSubtitle(tile)
                tile.updateTile()
                service.showToast("WiCanFi: Signed Out")
            } else {
                analyticsLogger.logEvent("logout_failed", studentId, errorCode = signOutResult.errorCode)
                tile.state = Tile.STATE_ACTIVE
                tile.label = "WiCanFi ✓"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) TileCompat.setLogoutFailedSubtitle(tile)
                tile.updateTile()
                service.showToast("WiCanFi: Logout failed - ${signOutResult.errorCode}")
            }
            return
        }

        // The gateway is probed only when the SSID is not recognised as campus; a reachable
        // gateway still lets login go ahead, for example with a null SSID and probe.connected
        // true.
        val currentSsid = service.gatewayClient.wifi.currentSsid()
        if (!service.gatewayClient.isCampusNetwork(currentSsid)) {
            val probe = withContext(Dispatchers.IO) { service.gatewayClient.probeGateway() }
            if (!probe.connected) {
                service.showToast("Connected to ${currentSsid ?: "external network"}. Connect to campus Wi-Fi first.")
                tile.state = Tile.STATE_INACTIVE
                tile.label = "WiCanFi"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // A null SSID shows "External Wi-Fi", and a named one shows "External: "
                    // followed by the name.
                    tile.subtitle = if (currentSsid == null) "External Wi-Fi" else "External: $currentSsid"
                }
                tile.updateTile()
                return
            }
        }

        tile.state = Tile.STATE_UNAVAILABLE
        tile.label = "Logging in..."
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) TileCompat.setLoggingInSubtitle(tile)
        tile.updateTile()
        
        val loginResult = withContext(Dispatchers.IO) {
            service.gatewayClient.login(credentials)
        }
        val elapsedMs = loginResult.elapsedMs
        
        if (loginResult.success) {
            // The session flag is set only on success, so the next tap takes the sign-out branch.
            service.gatewayClient.setSessionActive(true)
            analyticsLogger.recordConnectTime(credentials.studentId(), elapsedMs)
            tile.state = Tile.STATE_ACTIVE
            tile.label = "WiCanFi ✓"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) TileCompat.setConnectedSubtitle(tile)
            tile.updateTile()
            service.showToast("WiCanFi: Connected to Campus Wi-Fi")
        } else {
            analyticsLogger.logEvent("login_failed", credentials.studentId(), elapsedMs, loginResult.errorCode)
            tile.state = Tile.STATE_INACTIVE
            tile.label = "WiCanFi"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) TileCompat.setLoginFailedSubtitle(tile)
            tile.updateTile()
            service.showToast("WiCanFi: ${loginResult.errorCode}")
        }
    } finally {
        // This runs on normal completion, early returns and exceptions alike, so the flag cannot
        // stay set after a tap.
        service.isToggleRunning.set(false)
    }
}
