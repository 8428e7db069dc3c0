package unnamed

/** Trace sections and the suspending delay of the sharing commands. */
object TraceHelper {
    /** Opens a trace section; the caller closes it with Trace.endSection. */
    @JvmStatic
    fun beginSection(name: String) = android.os.Trace.beginSection(name)
}
