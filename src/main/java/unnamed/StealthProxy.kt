package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wicanfi.app.service.WiCanFiVpnService
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import kotlin.concurrent.thread

/**
 * The stealth proxy: a local HTTP proxy on 127.0.0.1 that the VPN hands to its apps. Hosts the
 * shield blocks are refused (403); the others are reached over protected sockets
 * (VpnSocketFactory(service)), so the proxy's own traffic bypasses the tunnel. Serves CONNECT
 * tunnels (https) and plain http requests (passed on with Connection: close).
 */
class StealthProxy(private val service: WiCanFiVpnService) {
    val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val blocker = AdBlocker(service)

    fun start() = thread(isDaemon = true, name = "stealth-proxy") {
        while (true) {
            val client = try { socket.accept() } catch (e: IOException) { break }
            thread(isDaemon = true) { client.use(::serve) }
        }
    }

    fun close() = socket.close()

    private fun serve(client: Socket) = try {
        val input = client.getInputStream().buffered()
        val out = client.getOutputStream()
        val head = generateSequence { input.line() }.takeWhile { it.isNotEmpty() }.toList()
        val (method, target, version) = head.first().split(' ')
        val connect = method == "CONNECT"
        val uri = URI(if (connect) "//$target" else target)
        val port = if (uri.port != -1) uri.port else if (connect) 443 else 80
        if (blocker.blocks(uri.host)) {
            out.write("$version 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
        } else {
            val upstream = try { VpnSocketFactory(service).createSocket(uri.host, port) } catch (e: IOException) { null }
            if (upstream == null) {
                out.write("$version 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            } else upstream.use { up ->
                if (connect) {
                    out.write("$version 200 Connection established\r\n\r\n".toByteArray())
                } else {
                    val path = uri.rawPath.ifEmpty { "/" } + (uri.rawQuery?.let { "?$it" } ?: "")
                    val headers = head.drop(1).filterNot { it.startsWith("Connection:", true) || it.startsWith("Proxy-Connection:", true) }
                    val request = listOf("$method $path $version") + headers + "Connection: close"
                    up.getOutputStream().write((request.joinToString("\r\n") + "\r\n\r\n").toByteArray())
                }
                thread(isDaemon = true) {
                    try { input.copyTo(up.getOutputStream()); up.shutdownOutput() } catch (e: IOException) {}
                }
                up.getInputStream().copyTo(out)
            }
        }
    } catch (e: Exception) {
        // A client that leaves or sends no request line gets nothing.
    }

    private fun InputStream.line() = buildString {
        while (true) {
            val c = read()
            if (c < 0 || c == '\n'.code) break
            if (c != '\r'.code) append(c.toChar())
        }
    }
}

/** Runs the VPN consent through the activity; the activity hands its result to [onActivityResult]. */
class ActivityLauncher(private val activity: Activity) {
    fun launch(intent: Intent) = activity.startActivityForResult(intent, VPN_CONSENT)

    /**
     * A granted consent starts the service; a refused one turns the shield off, which cannot block
     * without the service (and the dashboard would otherwise ask again each time it resumes).
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode != VPN_CONSENT) return
        if (resultCode == Activity.RESULT_OK) activity.startVpnService() else AdBlockSettings.setEnabled(activity, false)
    }

    private companion object {
        const val VPN_CONSENT = 0x7690
    }
}

/** The stealth-proxy button: pauses the running service, else starts it, asking for the consent first if not yet given. */
class ConnectButtonAction(val controller: ActivityLauncher, val context: Context, val connected: Boolean) : () -> Unit {
    override fun invoke() {
        if (connected) {
            context.stopBlockerService()
        } else {
            val consent = VpnService.prepare(context)
            if (consent != null) controller.launch(consent) else context.startBlockerService()
        }
    }
}

/** The stealth-proxy card's state chip. */
@Composable
fun SurfaceContentLambda(connected: Boolean) = Text(
    text = if (connected) "ON" else "OFF",
    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
    color = if (connected) AppColors.ConnectedAccent else Color(4283385573L),
    fontSize = 10.sp,
    fontWeight = FontWeight.Bold
)
