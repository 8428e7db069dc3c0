package unnamed

/** Trace sections and the suspending delay of the sharing commands. */
object TraceHelper {
    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)
}
