/*
 * Drives AnalyticsLogger against a StandInServer set up as the proxy. The tests check both what
 * the server receives and what the logger leaves in its SharedPreferences. They cover the
 * blocked-device check with its cached flag and token, the shape of a single event record, and the
 * pending queue that holds refused events. Each test starts its own server, and the @After method
 * stops it; the logger comes from getInstance for the Robolectric application.
 */
package unnamed

import android.provider.Settings
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * The server is started and set as the proxy before the logger is obtained.
     */
    private val server = StandInServer().start().useAsProxy()
    private val app = RuntimeEnvironment.getApplication()
    private val logger = AnalyticsLogger.getInstance(app)

    @After
    fun stop() = server.stop()

    /**
     * Reads the pending queue as stored; a missing key reads as an empty array.
     */
    private fun queued() = JSONArray(logger.prefs.getString("pending_events_queue", "[]"))

    @Test
    fun blockedAndAuthorizedDevicesGetTheirFlagAndOnlyAuthorizedOnesAToken() = runBlocking {
        // The device is identified by ANDROID_ID, so this value decides which blockedDevices entry
        // applies.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev-7")
        server.blockedDevices["dev-7"] = "TAMPERED_CLONE"
        // A listed device reports true, has its flag cached, and gets no session token.
        assertTrue(logger.fetchBlocked())
        assertTrue(logger.prefs.getBoolean("cached_blocked", false))
        assertNull(logger.prefs.getString("device_session_token", null))

        server.blockedDevices.clear()
        assertFalse(logger.fetchBlocked())
        // The default of true in this read means the false must come from a stored value.
        assertFalse(logger.prefs.getBoolean("cached_blocked", true))
        assertNotNull(logger.prefs.getString("device_session_token", null))
    }

    @Test
    fun eventArrivesWithItsDeviceRecordAndRunningTotals() = runBlocking {
        // join waits for the send, so server.events is complete when it is read.
        logger.recordConnectTime(" 2101 ", 420).join()
        val record = server.events.single()
        val event = record.getJSONObject("event")
        val device = record.getJSONObject("device")
        assertEquals("login_success", event.getString("event"))
        // The id is trimmed: " 2101 " arrives as 2101 in both the event and the device record.
        assertEquals("2101", event.getString("student_id"))
        assertEquals(420L, event.getLong("duration_ms"))
        assertEquals("AUTO", event.getString("network"))
        assertEquals("android_apk", event.getString("client_type"))
        // No error or metadata was given, so both keys are left out rather than sent empty.
        assertFalse(event.has("error_code") || event.has("metadata"))
        assertEquals(logger.installationId, device.getString("installation_id"))
        assertEquals("2101", device.getString("student_id"))
        assertEquals(1, device.getInt("total_logins"))
        assertEquals(0, device.getInt("total_logouts"))
        assertEquals(420L, device.getLong("last_latency_ms"))
        // last_seen is the event's own timestamp, so the device record follows the latest event.
        assertEquals(event.getString("timestamp"), device.getString("last_seen"))
    }

    @Test
    fun refusedEventsQueueTheNewestHundredAndArriveAfterTheNextSuccess() = runBlocking {
        val old = JSONArray()
        // Exactly 100 old events fill the queue, old0 through old99.
        repeat(100) { old.put(JSONObject().put("event", JSONObject().put("event", "old$it")).put("device", JSONObject())) }
        logger.prefs.edit().putString("pending_events_queue", old.toString()).apply()
        server.refuseEvents = true
        // The refused event brings the count to 101, so the oldest, old0, is dropped to keep 100.
        logger.logEvent("logout_failed", "2101", error = "STILL_LIVE").join()
        val queue = queued()
        assertEquals(100, queue.length())
        assertEquals("old1", queue.getJSONObject(0).getJSONObject("event").getString("event"))
        assertEquals("STILL_LIVE", queue.getJSONObject(99).getJSONObject("event").getString("error_code"))

        server.refuseEvents = false
        // A successful send flushes the queue: app_opened arrives first, then the queued events,
        // oldest first.
        logger.log("app_opened").join()
        val names = server.events.map { it.getJSONObject("event").getString("event") }
        // 99 old events plus logout_failed, since old0 was already dropped.
        assertEquals(listOf("app_opened") + (1..99).map { "old$it" } + "logout_failed", names)
        assertEquals(0, queued().length())
    }
}
