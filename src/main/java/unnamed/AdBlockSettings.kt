package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import java.util.concurrent.atomic.AtomicLong

/**
 * Stores ad-blocker settings and stats in app-private SharedPreferences.
 *
 * Changes made through [setEnabled] are persisted immediately and reflected through [enabledState].
 * Blocked-request counts are kept in [blockedCount] and written to disk every 10 increments.
 */
object AdBlockSettings {
    /**
     * This is null until the first ensureLoaded. Every public method calls ensureLoaded before
     * touching it.
     */
    private var prefs: SharedPreferences? = null
    private val enabledState = mutableStateOf(true)
    val blockedCountState = mutableLongStateOf(0L)
    private val blockedCount = AtomicLong(0)

    /**
     * Lazily initializes the [SharedPreferences] instance and restores persisted values
     * into both the in-memory snapshot state and the [blockedCount] atomic counter.
     */
    @Synchronized
    fun ensureLoaded(context: Context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("wicanfi_adblock_prefs", Context.MODE_PRIVATE)
            val enabled = prefs!!.getBoolean("adblocker_enabled", true)
            val count = prefs!!.getLong("adblocker_blocked_count", 0L)
            enabledState.value = enabled
            blockedCount.set(count)
            blockedCountState.longValue = count
        }
    }

    fun isEnabled(context: Context): Boolean {
        ensureLoaded(context)
        return enabledState.value
    }

    /**
     * Atomically increments the blocked-request counter and publishes the new value
     * to [blockedCountState].
     *
     * The SharedPreferences write is skipped when the new count is not a multiple of 10.
     */
    fun incrementBlockedCount(context: Context) {
        ensureLoaded(context)
        // The atomic increment gives each caller a distinct count, so exactly one caller sees each
        // multiple of 10.
        val newCount = blockedCount.incrementAndGet()
        // Under the lock each write publishes the latest count, so the shown count never goes back.
        synchronized(this) { blockedCountState.longValue = blockedCount.get() }
        // Up to 9 increments are lost if the process dies. For example, 27 in memory reloads as
        // 20.
        if (newCount % 10 == 0L) { // flush to disk every 10
            prefs?.edit()?.putLong("adblocker_blocked_count", newCount)?.apply()
        }
    }

    fun setEnabled(context: Context, enabled: Boolean) {
        ensureLoaded(context)
        enabledState.value = enabled
        // apply writes asynchronously. The in-memory state is already updated before the disk
        // write.
        prefs?.edit()?.putBoolean("adblocker_enabled", enabled)?.apply()
    }
}
