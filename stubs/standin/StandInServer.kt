package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the campus network's captive-portal gateway and the app's backend (device
 * verification, analytics collector, update feed): one HTTP server on 127.0.0.1 with its own
 * state. Requests are told apart by path only, so the fixed addresses the app names reach it
 * through the JVM proxy setting (useAsProxy). More services: add a context with handle().
 *
 * Gateway (profile: base URL = baseUrl, login path /login, logout path /logout): POST /login and
 * /logout take the form fields username (and password) and answer {success, code, message, token};
 * any other path is the status page, {loggedIn, message, gateway} for the asking address, and with
 * a username parameter it is that user's keep-alive. /generate_204 is the internet's connectivity
 * check: 204 with a live session or internetUp, else the portal's redirect.
 */
class StandInServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** Device ids the backend refuses, with the status it reports for each; others are authorized. */
    val blockedDevices = ConcurrentHashMap<String, String>()

    /** Analytics records received ({"event": ..., "device": ...}); refuses them while refuseEvents. */
    val events = CopyOnWriteArrayList<JSONObject>()
    @Volatile var refuseEvents = false

    /** The update feed: the version the backend publishes (none until set) with its list of changes. */
    @Volatile var publishedVersion: String? = null
    @Volatile var publishedDetails: List<String> = emptyList()
    val updateChecks = AtomicInteger()

    /** Gateway accounts (user to password) and live sessions by user; down while !portalUp. */
    val accounts = ConcurrentHashMap<String, String>()
    val sessions = ConcurrentHashMap<String, Session>()
    val keepAlives = CopyOnWriteArrayList<String>()
    @Volatile var portalUp = true

    /** The internet answers without a session, as on a network with no portal in front. */
    @Volatile var internetUp = false

    /** A live session, from the client address that signed in; logout is refused while mustStayLive. */
    class Session(val client: String, val token: String) {
        @Volatile var mustStayLive = false
    }

    /** One answer: status, body and headers. */
    class Reply(val status: Int, val body: String = "", val headers: Map<String, String> = emptyMap())

    /** One request: method, query and form parameters, body and the client's address. */
    class Call(val method: String, val params: Map<String, String>, val body: String, val client: String)

    init {
        handle("/api/device/verify") { call ->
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
        handle("/api/update") {
            updateChecks.incrementAndGet()
            publishedVersion?.let { Reply(200, JSONObject().put("version", it).put("details", JSONArray(publishedDetails)).toString()) }
                ?: Reply(404)
        }
        handle("/generate_204") { call ->
            when {
                // The public connectivity-check endpoint answers 204 with an empty body. Here, 204
                // comes only with internetUp or a live session from the asking address. Otherwise
                // the answer is a redirect to the portal, or 503 while the portal is down.
                internetUp || sessions.values.any { it.client == call.client } -> Reply(204)
                portalUp -> Reply(302, headers = mapOf("Location" to "$baseUrl/"))
                else -> Reply(503)
            }
        }
        handle("/login", gateway { call ->
            val user = call.params["username"].orEmpty()
            val password = call.params["password"]
            if (password == null || accounts[user] != password) gatewayReply(false, "Invalid username or password", "BAD_CREDENTIALS")
            else gatewayReply(true, "You are signed in as $user",
                token = sessions.getOrPut(user) { Session(call.client, UUID.randomUUID().toString()) }.token)
        })
        handle("/logout", gateway { call ->
            val user = call.params["username"].orEmpty()
            val session = sessions[user]
            when {
                session == null -> gatewayReply(false, "No live session for $user", "NOT_SIGNED_IN")
                session.mustStayLive -> gatewayReply(false, "The session must stay live for now", "STILL_LIVE")
                else -> { sessions.remove(user); gatewayReply(true, "You have signed out") }
            }
        })
        handle("/", gateway { call ->
            val asked = call.params["username"]?.also { keepAlives.add(it) }
            val user = if (asked != null) asked.takeIf { sessions.containsKey(it) }
            else sessions.entries.firstOrNull { it.value.client == call.client }?.key
            Reply(200, JSONObject().put("loggedIn", user != null).put("gateway", "127.0.0.1")
                .put("message", if (user != null) "Signed in as $user" else "Not signed in").toString())
        })
    }

    private fun gatewayReply(success: Boolean, message: String, code: String? = null, token: String? = null) =
        Reply(200, JSONObject().put("success", success).put("message", message).put("code", code).put("token", token).toString())

    private fun gateway(reply: (Call) -> Reply): (Call) -> Reply = { call -> if (portalUp) reply(call) else Reply(503) }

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

    fun stop() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server.stop(0)
    }

    companion object {
        // Small answers go out at once rather than waiting for the client's delayed ACK.
        init { System.setProperty("sun.net.httpserver.nodelay", "true") }
    }
}
