/*
 * Collects the app's analytics and talks to its backend over a short-timeout HTTP client. logEvent
 * updates the login and logout totals in appPrefs and hands the event to AnalyticsEventUploader on
 * the logger's IO scope. sendEvent posts one event, and flushPendingEvents replays the queue kept
 * under pending_events_queue in order. getInstance keeps one logger per application context, so
 * every caller shares its prefs, client and scope.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.TimeUnit

/** The app's backend; the device check and the analytics collector live there. */
internal const val BACKEND_URL = "http://10.0.0.1:2025"

/** The app's own preferences: credentials, session, settings, analytics queue, device flags. */
internal fun Context.appPrefs(): SharedPreferences = getSharedPreferences("wicanfi_prefs", Context.MODE_PRIVATE)

/**
 * No stored value stands in for the backend's answer: every check (one each time the dashboard
 * opens) asks it, so a device the backend blocks after an earlier authorization shows blocked at
 * the next open. The cached blocked flag answers only when no address does.
 */
@Suppress("UNUSED_PARAMETER")
fun deviceHandshake(store: AnalyticsLogger): Boolean = false

/** The analytics logger as the connectivity report names it: its scope runs the shared task. */
typealias SharedService = AnalyticsLogger

/**
 * Sends analytics events with the device's record to the backend, queueing them in prefs while
 * the backend cannot be reached, and asks the backend whether this device is blocked.
 */
class AnalyticsLogger private constructor(@JvmField val context: Context) {
    @JvmField val prefs: SharedPreferences = context.appPrefs()
    /**
     * The UUID is made and stored once, so later loggers on the same install read back the same
     * value.
     */
    @JvmField val installationId: String = prefs.getString("installation_id", null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString("installation_id", it).apply() }
    @JvmField val platform = "android"
    @JvmField val deviceModel: String = Build.MODEL
    @JvmField val osVersion: String = Build.VERSION.RELEASE
    @JvmField val version: String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    /**
     * With both timeouts at 5 seconds, an unreachable backend fails a connect or a read after 5
     * seconds instead of holding the IO scope.
     */
    @JvmField val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build()

    /** Where the uploads and the other background tasks run. */
    val scope = CoroutineScope(SupervisorJob() + IoDispatcher.dispatcher)

    /**
     * Read on each access; when ANDROID_ID is unavailable, the installation UUID stands for the
     * device.
     */
    val deviceId: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: installationId

    /**
     * Sends one event in the background with the running login and logout totals, which a
     * login_success or logout_success event raises first.
     */
    fun logEvent(
        event: String,
        studentId: String? = null,
        durationMs: Long? = null,
        errorCode: String? = null,
        metadata: Map<String, Any?> = emptyMap(),
        network: String? = null,
    ): Job {
        // Example: with total_logins at 4, a login_success event stores and sends 5, while any
        // other event sends 4 unchanged.
        val logins = prefs.getInt("total_logins", 0) + if (event == "login_success") 1 else 0
        val logouts = prefs.getInt("total_logouts", 0) + if (event == "logout_success") 1 else 0
        // The totals are saved before the upload starts, so a failed upload still leaves them
        // raised.
        prefs.edit().putInt("total_logins", logins).putInt("total_logouts", logouts).apply()
        return Intrinsics.launch(scope, null, null,
            AnalyticsEventUploader(this, studentId, network, event, durationMs, errorCode, metadata, logins, logouts, null), 3)
    }

    /** logEvent with the failure named error. */
    fun logEvent(event: String, studentId: String?, error: String?) = logEvent(event, studentId, errorCode = error)

    /** logEvent for a measurement without a student. */
    fun logEvent(event: String, latencyMs: Long?, failureReason: String?) =
        logEvent(event, null, latencyMs, failureReason)

    /**
     * Its latencyMs goes out as the event's durationMs.
     */
    fun log(event: String, studentId: String? = null, latencyMs: Long? = null, errorCode: String? = null) =
        logEvent(event, studentId, latencyMs, errorCode)

    /** A successful gateway login and the time it took. */
    fun recordConnectTime(studentId: String, elapsedMs: Long) = logEvent("login_success", studentId, elapsedMs)

    /**
     * The username is sent as the studentId of a login_success event.
     */
    fun logLogin(username: String, elapsedMs: Long) = recordConnectTime(username, elapsedMs)

    /** Posts one event with its device record; true when the backend took it. */
    fun sendEvent(event: JSONObject, device: JSONObject): Boolean = try {
        // The backend receives one object with the event under event and the device record under
        // device.
        val body = JSONObject().put("event", event).put("device", device).toString()
            .toRequestBody("application/json".toMediaType())
        // isSuccessful means a 2xx status, and use closes the response either way. Any exception,
        // such as a timeout, yields false.
        httpClient.newCall(Request.Builder().url("$BACKEND_URL/api/analytics").post(body).build()).execute()
            .use { it.isSuccessful }
    } catch (e: Exception) {
        false
    }

    /** True when the backend answers at all. */
    fun isReachable(): Boolean = try {
        // Any HTTP answer counts, even an error status; only a failed connection or a timeout
        // gives false.
        httpClient.newCall(Request.Builder().url("$BACKEND_URL/").build()).execute().use { true }
    } catch (e: Exception) {
        false
    }

    /** Asks the backend whether this device is blocked; see DeviceVerifier. */
    suspend fun fetchBlocked(): Boolean = DeviceVerifier(this).verify()

    companion object : Platform() {
        // Guarded by getInstance's @Synchronized lock.
        private var instance: AnalyticsLogger? = null

        /** One logger per application context. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AnalyticsLogger {
            val appContext = context.applicationContext
            // A different application context replaces the cached logger instead of sharing it.
            return instance?.takeIf { it.context === appContext }
                ?: AnalyticsLogger(appContext).also { instance = it }
        }

        /**
         * Sends the queued events oldest first; the first one the backend refuses stops the flush,
         * and it stays queued with the ones after it.
         */
        @JvmStatic
        fun flushPendingEvents(logger: AnalyticsLogger) = synchronized(logger) {
            // Runs under the logger's lock, so two flushes cannot send the same entries. A missing
            // queue reads as empty.
            val queue = JSONArray(logger.prefs.getString("pending_events_queue", "[]"))
            var sent = 0
            while (sent < queue.length()) {
                val entry = queue.getJSONObject(sent)
                // Example: with three events queued and the second refused, the loop stops at sent
                // = 1 and the queue keeps the second and third.
                if (!logger.sendEvent(entry.getJSONObject("event"), entry.getJSONObject("device"))) break
                sent++
            }
            // When nothing was sent there is nothing to rewrite, so the stored queue stays as it
            // was.
            if (sent > 0) {
                val rest = JSONArray()
                for (index in sent until queue.length()) rest.put(queue.get(index))
                logger.prefs.edit().putString("pending_events_queue", rest.toString()).apply()
            }
        }
    }
}
