/*
 * Drives login, logout and keep-alive against the captive-portal gateway. Login and logout post a
 * form over the Wi-Fi network through submit, which turns the reply into a GatewayResult and
 * stores the token on success. The session flag is stored in prefs and mirrored in
 * automationEnabled by setSessionActive and its aliases. Probing and status reads go to
 * GatewayProbe and NetworkProbeCoroutine, and portal supplies the endpoints every request uses.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.time.LocalTime

/** The gateway client as the probe names it. */
typealias LoginAutomator = GatewayClient

/** The gateway client as the auto-connect and the keep-alive name it. */
typealias WifiLoginAutomator = GatewayClient

/** The gateway client as the dashboard card names it. */
typealias PortalClient = GatewayClient

/** Outcome of a gateway login or logout; code names the failure. */
data class GatewayResult(val success: Boolean, val message: String, val code: String? = null, val elapsedMs: Long = 0L) {
    /**
     * errorCode and data just rename code and elapsedMs for callers that read those names.
     */
    val errorCode: String? get() = code

    /** What the auto-connect's analytics records of a login: the time it took. */
    val data: Long get() = elapsedMs
}

/** The gateway session as the app knows it, kept in prefs so the tile and the dashboard share it. */
class GatewaySession(private val prefs: SharedPreferences) {
    fun isActive() = prefs.getBoolean("session_active", false)

    /**
     * apply writes to disk in the background, but later reads through this SharedPreferences see
     * the new value at once.
     */
    fun setActive(active: Boolean) = prefs.edit().putBoolean("session_active", active).apply()

    /** The token of the gateway's last successful answer; a logout's answer carries none. */
    fun currentToken(): String? = prefs.getString("session_token", null)

    /**
     * Passing null removes the stored token, so currentToken reads null again.
     */
    fun setToken(token: String?) = prefs.edit().putString("session_token", token).apply()
}

/** Logs in and out of the campus captive-portal gateway, probes it and keeps the session alive. */
class GatewayClient(context: Context) {
    @JvmField val monitor = NetworkMonitor(context)
    val wifi get() = monitor
    val networkHelper get() = monitor
    val settings = GatewaySettings(context)
    val config get() = settings
    /**
     * Built anew from the current prefs on each read, so it follows profile changes.
     */
    val endpoints get() = PortalEndpoints(settings.profile())
    private val prefs = context.appPrefs()
    /**
     * portal below copies endpoints once, at construction. After that, profile changes reach
     * requests only through rememberEndpoint.
     */
    val session = GatewaySession(prefs)

    /** The endpoints of the gateway that last answered a probe, else the profile's. */
    @JvmField var portal = endpoints

    fun isSessionActive() = session.isActive()

    fun setSessionActive(active: Boolean) {
        session.setActive(active)
        // The stored flag and the state are set together, so the tile's prefs and the dashboard's
        // state stay equal.
        automationEnabled.value = active
    }

    fun setLoggedIn(loggedIn: Boolean) = setSessionActive(loggedIn)

    /** Campus SSIDs start with the campus Wi-Fi's name. */
    fun isCampusSsid(ssid: String?) = ssid != null && ssid.startsWith(settings.defaultSsid(), ignoreCase = true)

    fun isCampusNetwork(ssid: String?) = isCampusSsid(ssid)

    /**
     * Requests read portal on each call, so the new endpoints apply from the next login, logout or
     * keep-alive.
     */
    fun rememberEndpoint(management: PortalEndpoints) {
        portal = management
    }

    /**
     * The session flag as a state: the dashboard's keep-alive runs while the session is live. The
     * tile (setSessionActive), the dashboard's logout (setLoggedIn) and its logins (setEnabled) set
     * this one flag under their three names.
     */
    val automationEnabled = mutableStateOf(session.isActive())

    fun setEnabled(enabled: Boolean) = setSessionActive(enabled)

    /**
     * Blocks the calling thread. The caller closes the response, as keepAlive and submit do with
     * use.
     */
    fun execute(client: OkHttpClient, request: Request): Response = client.newCall(request).execute()

    /** Probes the gateway once; see GatewayProbe. */
    suspend fun probeGateway(): WifiStatus = coroutineScope { GatewayProbe(this@GatewayClient).invoke(this) }

    /** The probe's status with the Wi-Fi's signal level. */
    suspend fun getWifiStatus(): WifiStatus = probeGateway().copy(signal = monitor.signalLevel())

    suspend fun fetchStatus() = getWifiStatus()

    /** Reads the portal's status page; see NetworkProbeCoroutine. */
    @Suppress("UNCHECKED_CAST")
    suspend fun checkSession(): SessionInfo = coroutineScope {
        // async on the IO dispatcher keeps the blocking read off the caller's thread.
        // coroutineScope waits for it and rethrows its failure.
        async(IoDispatcher.dispatcher, block = (NetworkProbeCoroutine(this@GatewayClient, null) as Any) as suspend CoroutineScope.() -> SessionInfo).await()
    }

    fun login(credential: Credential) = login(credential.username, credential.password)

    /** A login that succeeds has the connectivity of the Wi-Fi reported as validated. */
    fun login(username: String, password: String): GatewayResult =
        submit(portal.config.loginUrl, portal.config.loginModeParam, "username" to username, "password" to password)
            .also { if (it.success) monitor.reportConnectivity(true) }

    /** A logout that succeeds has the connectivity of the Wi-Fi reported as lost. */
    fun logout(username: String): GatewayResult =
        submit(portal.config.logoutUrl, portal.config.logoutModeParam, "username" to username)
            .also { if (it.success) monitor.reportConnectivity(false) }

    /** Tells the gateway the user's session is still in use; true when it answered. */
    fun keepAlive(username: String): Boolean = try {
        // A status URL that is not a valid HTTP URL makes toHttpUrl throw, which ends as false.
        val url = portal.statusUrl().toHttpUrl().newBuilder()
            .addQueryParameter("mode", portal.config.statusModeParam).addQueryParameter("username", username).build()
        // Any 2xx answer counts and its body is not read. use closes the response.
        execute(monitor.buildClient(monitor.wifiNetwork(), 8000L), Request.Builder().url(url).build()).use { it.isSuccessful }
    } catch (e: Exception) {
        false
    }

    /** Posts the form over the Wi-Fi and reads the gateway's answer ({success, code, message, token}). */
    private fun submit(url: String, mode: String, vararg fields: Pair<String, String>): GatewayResult {
        // Without a Wi-Fi network nothing is sent and elapsedMs stays 0.
        val network = monitor.wifiNetwork() ?: return GatewayResult(false, "No Wi-Fi connection", "NO_WIFI")
        // Timing starts after the network check, so it covers building the request and the round
        // trip.
        val t0 = System.currentTimeMillis()
        return try {
            val form = FormBody.Builder().add("mode", mode)
            fields.forEach { (name, value) -> form.add(name, value) }
            execute(monitor.buildClient(network, 8000L), Request.Builder().url(url).post(form.build()).build()).use { response ->
                val elapsed = System.currentTimeMillis() - t0
                if (!response.isSuccessful) {
                    // Example: a 503 reply gives code HTTP_503 and its body is not parsed.
                    GatewayResult(false, "Gateway answered ${response.code}", "HTTP_${response.code}", elapsed)
                } else {
                    // A body that is not a JSON object throws JSONException, which the catch below
                    // reports as NETWORK_ERROR.
                    val json = JSONObject(response.body.string())
                    // Missing fields read as false or an empty string, and an empty code becomes
                    // null. A success replaces the stored token and clears it when the reply sends
                    // none.
                    GatewayResult(json.optBoolean("success"), json.optString("message"), json.optString("code").ifEmpty { null }, elapsed)
                        .also { if (it.success) session.setToken(json.optString("token").ifEmpty { null }) }
                }
            }
        } catch (e: Exception) {
            // Connection failures, timeouts and unreadable replies all land here, timed up to the
            // failure.
            GatewayResult(false, "Gateway unreachable", "NETWORK_ERROR", System.currentTimeMillis() - t0)
        }
    }

    /**
     * isHostelRestricted uses the device's local time. Hours 9 to 14 cover 9:00 through 14:59, so
     * 15:00 is open again.
     */
    companion object {
        /** Hostel Wi-Fi is closed to the portal from 9 AM to 3 PM. */
        fun isHostelRestricted(ssid: String?) =
            ssid != null && ssid.contains("hostel", ignoreCase = true) && LocalTime.now().hour in 9..14

        /**
         * Static for Java callers. It only forwards to the client's own execute.
         */
        @JvmStatic
        fun execute(client: GatewayClient, http: OkHttpClient, request: Request): Response = client.execute(http, request)
    }
}
