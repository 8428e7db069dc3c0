/*
 * Sets a quick settings tile's subtitle for each login state: idle, connecting, connected, login
 * failed, logout failed, or none. Tile.subtitle exists only from API 29 on, so these setters must
 * run only on such devices. The change shows once the tile is updated.
 */
package unnamed

import android.service.quicksettings.Tile

/** The tile's subtitles (API 29 and up; the callers check the level). */
object TileCompat {
    fun setIdleSubtitle(tile: Tile) { tile.subtitle = "Tap to log in" }

    fun clearSubtitle(tile: Tile) { tile.subtitle = null }

    fun setLogoutFailedSubtitle(tile: Tile) { tile.subtitle = "Logout failed" }

    fun setLoggingInSubtitle(tile: Tile) { tile.subtitle = "Connecting..." }

    fun setConnectedSubtitle(tile: Tile) { tile.subtitle = "Connected" }

    fun setLoginFailedSubtitle(tile: Tile) { tile.subtitle = "Login failed" }
}
