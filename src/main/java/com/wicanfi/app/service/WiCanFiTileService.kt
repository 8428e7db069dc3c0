/*
 * Quick Settings tile that runs one gateway toggle per tap. onClick takes the isToggleRunning flag
 * and launches tileClick on a main-thread scope. tileClick uses the lazily built credential store
 * and gateway client and reports back through showToast.
 */
package com.wicanfi.app.service

import android.service.quicksettings.TileService
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.CredentialStore
import unnamed.GatewayClient
import unnamed.tileClick
import java.util.concurrent.atomic.AtomicBoolean

/** The Quick Settings tile: a tap logs in to the campus gateway, or out of a live session. */
class WiCanFiTileService : TileService() {
    val credentialStore by lazy { CredentialStore(this) }
    val gatewayClient by lazy { GatewayClient(this) }

    /** Set while a tap runs; tileClick clears it when done. */
    val isToggleRunning = AtomicBoolean(false)
    /**
     * SupervisorJob keeps one failed tap's coroutine from cancelling the scope, so later taps can
     * still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** A tap while an earlier one still runs is dropped. */
    override fun onClick() {
        // compareAndSet flips false to true for exactly one caller. A second tap, before tileClick
        // clears the flag, finds true and launches nothing.
        if (isToggleRunning.compareAndSet(false, true)) scope.launch { tileClick(this@WiCanFiTileService) }
    }

    fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
