/*
 * Forwards to kotlinx delay, which suspends without blocking the thread, and to
 * android.os.Trace.beginSection, which opens a section on the calling thread.
 */
package unnamed

/** Trace sections and the suspending delay of the sharing commands. */
object TraceHelper {
    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)

    /** Opens a trace section; the caller closes it with Trace.endSection. */
    @JvmStatic
    fun beginSection(name: String) = android.os.Trace.beginSection(name)
}
