package unnamed

/** Trace sections and the suspending delay of the sharing commands. */
object TraceHelper
