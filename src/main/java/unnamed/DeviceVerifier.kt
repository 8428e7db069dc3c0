/*
 * Decides whether the device is blocked and returns a flag cached in the logger's preferences.
 * When deviceHandshake reports the case handled, the cached flag is returned as it stands.
 * Otherwise four local verification endpoints are tried in order until one answers successfully,
 * and that reply rewrites the cached flag and may store a session token. If none answers, the
 * earlier cached value, false by default, is returned.
 */
package unnamed

import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

class DeviceVerifier(private val store: AnalyticsLogger) {
    suspend fun verify(): Boolean = withContext(IoDispatcher.dispatcher) {
        val handled = withContext(IoDispatcher.dispatcher) { deviceHandshake(store) }
        val prefs = store.prefs

        // A handled handshake skips the network entirely, so the result is whatever an earlier run
        // cached.
        if (handled) {
            return@withContext prefs.getBoolean("cached_blocked", false)
        }

        val deviceId = store.deviceId

        val candidateUrls = listOf(
            "http://10.0.0.1:2025/api/device/verify?id=$deviceId",
            "http://172.16.16.16:2025/api/device/verify?id=$deviceId",
            "http://10.0.2.2:2025/api/device/verify?id=$deviceId",
            "http://10.0.0.1:2134/api/device/verify?id=$deviceId"
        )

        // any stops at the first lambda that returns true, so a later URL is tried only after a
        // non-2xx reply or an exception; its own result is dropped and the preferences are read at
        // the end.
        candidateUrls.any { urlStr ->
            try {
                val request = Request.Builder().url(urlStr).build()
                store.httpClient.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        // An empty or non-JSON body makes JSONObject throw, and the catch then
                        // moves on to the next URL.
                        val resStr = response.body?.string() ?: ""
                        val json = JSONObject(resStr)

                        val sessionToken = json.optString("sessionToken", "")
                        if (sessionToken.isNotEmpty()) {
                            prefs.edit().putString("device_session_token", sessionToken).apply()
                        }

                        val authorized = json.optBoolean("authorized", true)
                        val status = json.optString("status")

                        // Any restricted status marks the device as blocked
                        val isBlockedStatus = setOf("BLOCKED", "TAMPERED_CLONE", "INVALID_ATTESTATION")
                        if (!authorized || isBlockedStatus.contains(status)) {
                            prefs.edit().putBoolean("cached_blocked", true).apply()
                            true
                        } else {
                            prefs.edit().putBoolean("cached_blocked", false).apply()
                            // The first answer decides, as a blocked one does.
                            true
                        }
                    } else {
                        false
                    }
                }
            } catch (e: Exception) {
                false
            }
        }

        prefs.getBoolean("cached_blocked", false)
    }
}
