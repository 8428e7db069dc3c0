/*
 * Building blocks for resuming coroutines on a dispatcher. Tasks carry their scheduling metadata,
 * a resumed continuation carries thread-context data taken once from its context, and the resume
 * mode decides whether cancellation can override a result.
 */
package unnamed

import kotlin.coroutines.Continuation

/** A task a scheduler runs: when it was submitted and whether it may block its thread. */
abstract class SchedulerTask(@JvmField var submissionTime: Long, @JvmField var isBlocking: Boolean) : Runnable

/**
 * The continuation a dispatched task resumes, with the thread context elements of its context
 * counted once, for installing them around each resume.
 */
class DispatchedContinuation<in T>(@JvmField val continuation: Continuation<T>) : Continuation<T> by continuation {
    /**
     * Delegation forwards context and resumeWith to the wrapped continuation unchanged. The
     * context never changes, so this value stays valid for every resume.
     */
    @JvmField
    val countOrElement: Any? = ThreadContextUtil.threadContextElements(continuation.context)
}

/** Modes 1 (cancellable) and 2 (cancellable, reusable): an inactive job overrides the result. */
val Int.isCancellableMode: Boolean
    get() = this == 1 || this == 2

/** An error inside the coroutine machinery itself. */
class CoroutineFailure(message: String, cause: Throwable) : Error(message, cause)

/** Base of the continuations a job cancels: the delegate they resume, in [resumeMode]. */
abstract class CancellableContinuationBase(@JvmField val resumeMode: Int, @JvmField val delegate: Continuation<Any?>) {
    /** The cause delivered when [parent] is cancelled: by default the parent's cancellation. */
    open fun getContinuationCancellationCause(parent: JobState): Throwable = parent.getCancellationException()

    /**
     * Subclasses may override this to give a more specific name than the generic one returned
     * here.
     */
    open fun getDebugName(): String = "CancellableContinuation"
}
