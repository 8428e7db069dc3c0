package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the app's backend (device verification, analytics collector), on 127.0.0.1 with
 * its own state. Requests are told apart by path only, so the fixed addresses the app names reach
 * it through the JVM proxy setting (useAsProxy). More services: add a context with handle().
 */
class StandInServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** Device ids the backend refuses, with the status it reports for each; others are authorized. */
    val blockedDevices = ConcurrentHashMap<String, String>()
    val verifications = AtomicInteger()

    /** Analytics records received ({"event": ..., "device": ...}); refuses them while refuseEvents. */
    val events = CopyOnWriteArrayList<JSONObject>()
    @Volatile var refuseEvents = false

    /** One answer: status, body and headers. */
    class Reply(val status: Int, val body: String = "", val headers: Map<String, String> = emptyMap())

    /** One request: method, query and form parameters, body and the client's address. */
    class Call(val method: String, val params: Map<String, String>, val body: String, val client: String)

    init {
        handle("/api/device/verify") { call ->
            verifications.incrementAndGet()
            val status = blockedDevices[call.params["id"]]
            Reply(200, if (status != null) JSONObject().put("authorized", false).put("status", status).toString()
            else JSONObject().put("authorized", true).put("status", "AUTHORIZED")
                .put("sessionToken", UUID.randomUUID().toString()).toString())
        }
        handle("/api/analytics") { call ->
            if (refuseEvents || call.method != "POST") Reply(503) else {
                events.add(JSONObject(call.body)); Reply(200, "{}")
            }
        }
    }

    /** Serves requests whose path starts with prefix (the longest prefix wins). */
    fun handle(prefix: String, reply: (Call) -> Reply) {
        server.createContext(prefix) { exchange -> answer(exchange, reply) }
    }

    private fun answer(exchange: HttpExchange, reply: (Call) -> Reply) {
        try {
            val body = exchange.requestBody.readBytes().decodeToString()
            val form = if (exchange.requestHeaders.getFirst("Content-Type")?.contains("form") == true) body else null
            val params = listOfNotNull(exchange.requestURI.rawQuery, form).flatMap { it.split("&") }
                .filter { it.isNotEmpty() }
                .associate { it.substringBefore("=").decode() to it.substringAfter("=", "").decode() }
            val result = reply(Call(exchange.requestMethod, params, body, exchange.remoteAddress.address.hostAddress))
            result.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
            val bytes = result.body.toByteArray()
            exchange.sendResponseHeaders(result.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")

    fun start() = apply { server.start() }

    /** Sends every plain-http request of this JVM here (127.0.0.1 itself stays direct). */
    fun useAsProxy() = apply {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
    }

    companion object {
        // Small answers go out at once rather than waiting for the client's delayed ACK.
        init { System.setProperty("sun.net.httpserver.nodelay", "true") }
    }

    fun stop() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server.stop(0)
    }
}
