/*
 * Builds one analytics event and a device snapshot as JSON, then tries to upload both, all inside
 * a coroutine body that takes two arguments. Both objects share one UTC timestamp, the cleaned
 * student id and the resolved network name. If the logger's sendEvent succeeds, earlier queued
 * uploads are flushed. Otherwise the pair is appended to a JSON array in the logger's preferences,
 * capped at the newest 100 entries, for a later flush.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsEventUploader extends SuspendLambda2 implements ComposableFunction {
    public final AnalyticsLogger logger;
    public final String studentId;
    public final String network;
    public final String event;
    public final Long durationMs;
    public final String errorCode;
    public final Map metadata;
    public final int totalLogins;
    public final int totalLogouts;

    public AnalyticsEventUploader(AnalyticsLogger logger, String studentId, String network, String event, Long durationMs, String errorCode, Map metadata, int totalLogins, int totalLogouts, Continuation continuation) {
        super(2, continuation);
        this.logger = logger;
        this.studentId = studentId;
        this.network = network;
        this.event = event;
        this.durationMs = durationMs;
        this.errorCode = errorCode;
        this.metadata = metadata;
        this.totalLogins = totalLogins;
        this.totalLogouts = totalLogouts;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Copies every captured field into a fresh instance bound to the new continuation, so each
        // invocation runs with its own coroutine state.
        return new AnalyticsEventUploader(this.logger, this.studentId, this.network, this.event, this.durationMs, this.errorCode, this.metadata, this.totalLogins, this.totalLogouts, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((AnalyticsEventUploader) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // Rethrows if the coroutine was resumed with a failure instead of a value.
            ResultKt.throwOnFailure(result);
            AnalyticsLogger analyticsLogger = this.logger;
            Platform companion = AnalyticsLogger.Companion;
            analyticsLogger.getClass();
            // The formatter is created per call and pinned to UTC, giving ISO-8601 text such as
            // 2000-01-01T00:00:00.000Z whatever the device time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timestamp = simpleDateFormat.format(new Date());
            Intrinsics.checkNotNullExpressionValue(timestamp, "format(...)");
            String rawStudentId = this.studentId;
            // Whitespace is trimmed and an empty result becomes null, so " 42 " is sent as "42",
            // while "   " or null omits the student_id key entirely.
            String trimmedStudentId = rawStudentId != null ? Strings.trim(rawStudentId).toString() : null;
            String studentId = (trimmedStudentId == null || trimmedStudentId.length() == 0) ? null : trimmedStudentId;
            String requestedNetwork = this.network;
            // When no network is given, detection is attempted, any exception is ignored, and
            // "AUTO" is used if nothing is found.
            if (requestedNetwork == null) {
                analyticsLogger.getClass();
                String detectedNetwork = null;
                try {
                    detectedNetwork = new NetworkMonitor(analyticsLogger.context).getNetworkName();
                } catch (Exception e) {
                }
                requestedNetwork = detectedNetwork == null ? "AUTO" : detectedNetwork;
            }
            String network = requestedNetwork;
            JSONObject eventJson = new JSONObject();
            String event = this.event;
            Long durationMs = this.durationMs;
            String errorCode = this.errorCode;
            Map metadata = this.metadata;
            eventJson.put("id", UUID.randomUUID().toString());
            eventJson.put("installation_id", analyticsLogger.installationId);
            eventJson.put("client_type", "android_apk");
            eventJson.put("event", event);
            eventJson.put("timestamp", timestamp);
            // Optional keys are only added when present, so a null duration or error code leaves
            // the key out rather than writing a JSON null.
            if (durationMs != null) {
                eventJson.put("duration_ms", durationMs.longValue());
            }
            if (errorCode != null) {
                eventJson.put("error_code", errorCode);
            }
            if (studentId != null) {
                eventJson.put("student_id", studentId);
            }
            eventJson.put("network", network);
            eventJson.put("platform", analyticsLogger.platform);
            eventJson.put("device_model", analyticsLogger.deviceModel);
            eventJson.put("version", analyticsLogger.version);
            // The metadata map must not be null; an empty map adds no metadata key.
            if (!metadata.isEmpty()) {
                eventJson.put("metadata", new JSONObject(metadata));
            }
            JSONObject deviceJson = new JSONObject();
            int totalLogins = this.totalLogins;
            int totalLogouts = this.totalLogouts;
            deviceJson.put("installation_id", analyticsLogger.installationId);
            deviceJson.put("client_type", "android_apk");
            if (studentId != null) {
                deviceJson.put("student_id", studentId);
            }
            deviceJson.put("device_model", analyticsLogger.deviceModel);
            deviceJson.put("os_version", analyticsLogger.osVersion);
            deviceJson.put("platform", analyticsLogger.platform);
            deviceJson.put("version", analyticsLogger.version);
            // last_seen reuses the event timestamp so the device record and the event line up
            // exactly.
            deviceJson.put("last_seen", timestamp);
            deviceJson.put("network", network);
            deviceJson.put("total_logins", totalLogins);
            deviceJson.put("total_logouts", totalLogouts);
            if (durationMs != null) {
                deviceJson.put("last_latency_ms", durationMs.longValue());
            }
            if (errorCode != null) {
                deviceJson.put("last_error", errorCode);
            }
            if (analyticsLogger.sendEvent(eventJson, deviceJson)) {
                // A successful send also retries whatever is waiting in the pending queue.
                AnalyticsLogger.flushPendingEvents(analyticsLogger);
                return Unit.INSTANCE;
            }
            // Locking on the logger makes the read, append and write of the stored queue one step,
            // so concurrent failed uploads do not overwrite each other's entries.
            synchronized (analyticsLogger) {
                try {
                    String storedQueue = analyticsLogger.prefs.getString("pending_events_queue", "[]");
                    JSONArray queue = new JSONArray(storedQueue);
                    JSONObject entry = new JSONObject();
                    entry.put("event", eventJson);
                    entry.put("device", deviceJson);
                    queue.put(entry);
                    JSONArray trimmedQueue;
                    // Keep only the newest 100 entries.
                    if (queue.length() > 100) {
                        trimmedQueue = new JSONArray();
                        // With 101 entries the loop starts at index 1 and copies indexes 1 to 100,
                        // dropping only the oldest entry at index 0.
                        for (int index = queue.length() - 100; index < queue.length(); index++) {
                            trimmedQueue.put(queue.get(index));
                        }
                    } else {
                        trimmedQueue = queue;
                    }
                    // apply() writes the preference asynchronously and returns at once.
                    analyticsLogger.prefs.edit().putString("pending_events_queue", trimmedQueue.toString()).apply();
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
            }
        } catch (JSONException e) {
            // JSONException from the put calls is rethrown unchanged without being declared.
            throw sneakyThrow(e);
        }
    }

    /**
     * The cast to T is erased at runtime, so a checked exception can be thrown without a throws
     * clause; the RuntimeException return type only lets callers write "throw sneakyThrow(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
