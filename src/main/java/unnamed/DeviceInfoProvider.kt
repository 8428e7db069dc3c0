/*
 * Asks the app's backend for the published version over the shared HTTP client, blocking the
 * calling thread, and turns the JSON answer into a DeviceStatus. A numeric dotted comparison
 * decides whether an update is offered.
 */
package unnamed

import android.content.Context
import okhttp3.Request
import org.json.JSONObject

/**
 * The app's backend as the update check asks it: the version its update feed publishes, with the
 * changes the update notice lists, compared with the installed version.
 */
class DeviceInfoProvider(context: Context) {
    private val backend = AnalyticsLogger.getInstance(context)

    /**
     * The update feed's answer for installed (the app's versionName unless given): verified when the
     * backend answers, available when it publishes a later version. A refusal gives an unverified
     * status; an unreachable backend or an unreadable answer throws.
     */
    @JvmOverloads
    fun fetchVerifiedState(installed: String = backend.version): DeviceStatus =
        backend.httpClient.newCall(Request.Builder().url("$BACKEND_URL/api/update").build()).execute().use { response ->
            if (!response.isSuccessful) return DeviceStatus()
            val json = JSONObject(response.body.string())
            val version = json.getString("version")
            val details = json.optJSONArray("details")
            // A missing details array gives an empty list, while a missing version makes getString
            // throw JSONException.
            DeviceStatus(true, isNewer(version, installed), version, List(details?.length() ?: 0) { details!!.getString(it) })
        }

    /** Compares dotted versions part by part as numbers, so 1.10 comes after 1.9. */
    private fun isNewer(published: String, installed: String): Boolean {
        // Non-numeric parts count as 0 and missing parts compare as 0. Published 1.10 against
        // installed 1.9 differs first at index 1 by 1, so it is newer; 1.2 against 1.2.0 is not.
        val a = published.split('.').map { it.toIntOrNull() ?: 0 }
        val b = installed.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
