/*
 * ResponseParser turns the gateway's status body into a GatewayInfo and never throws on bad JSON.
 * SessionInfo carries the portal check's result together with the raw page.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject

/** The gateway's status page: whether this device is signed in (and so let out), its message, the gateway's address. */
class GatewayInfo(@JvmField val loggedIn: Boolean, @JvmField val message: String, val gatewayIp: String?) {
    /**
     * internetAccess is loggedIn under another name.
     */
    val internetAccess get() = loggedIn
}

object ResponseParser {
    /** Reads the gateway's JSON status ({loggedIn, message, gateway}); any other page counts as not signed in. */
    fun parse(body: String): GatewayInfo = try {
        val json = JSONObject(body)
        // A missing gateway field reads as empty and becomes null. A missing loggedIn reads false.
        GatewayInfo(json.optBoolean("loggedIn"), json.optString("message"), json.optString("gateway").ifEmpty { null })
    } catch (e: JSONException) {
        GatewayInfo(false, "", null)
    }
}

/** The portal session check: whether the portal answered, signed in, its message and the page itself. */
data class SessionInfo(val reachable: Boolean, val loggedIn: Boolean, val message: String, val page: String)
