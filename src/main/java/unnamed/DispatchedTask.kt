package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.handleCoroutineException
import unnamed.ThreadContextUtil.NO_THREAD_ELEMENTS
import unnamed.ThreadContextUtil.restoreThreadContext
import unnamed.ThreadContextUtil.updateThreadContext
import unnamed.ThreadContextUtil.updateUndispatchedCompletion
import java.util.concurrent.CancellationException

/**
 * resumeMode decides whether an inactive Job overrides the delivered result; only cancellable
 * modes check the Job.
 */
abstract class DispatchedTask<in T>(
    @JvmField public var resumeMode: Int
) : SchedulerTask(0, false) {
    
    abstract fun getDelegate(): Continuation<T>

    /**
     * Called when this task was cancelled while it was being dispatched.
     */
    open fun onCancelled(e: CancellationException) {
    }

    /**
     * Returns the failure cause held by the given state, if any.
     */
    open fun takeFailure(state: Any?): Throwable? =
        (state as? FailureResult)?.cause

    /**
     * Called when the delegate completed normally
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T> takeResult(state: Any?): T = state as T

    /**
     * Reports an exception thrown by the dispatching machinery itself.
     */
    fun reportFatal(exception: Throwable) {
        val context = getDelegate().context
        val fatal = CoroutineFailure("Fatal exception in coroutines machinery for $this. " +
            "Please read KDoc to 'handleFatalException' method and report this incident to maintainers", exception)
        handleCoroutineException(context, fatal)
    }

    abstract fun takeState(): Any?

    final override fun run() {
        // Anything thrown here, including from resumeWith, is passed to reportFatal instead of
        // escaping run().
        try {
            @Suppress("UNCHECKED_CAST")
            val delegate = getDelegate() as DispatchedContinuation<T>
            val continuation = delegate.continuation
            val context = continuation.context
            // Install the continuation's thread context for the duration of the resume
            val oldValue = updateThreadContext(context, delegate.countOrElement)
            // An undispatched completion is recorded only when thread elements were installed, so
            // the finally block can decide whether to restore them.
            val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) updateUndispatchedCompletion(continuation, context, oldValue) else null
            try {
                val continuationContext = continuation.context
                val state = takeState() // NOTE: Must take state in any case, even if cancelled
                val e = takeFailure(state)
                // A failure state skips the Job check, so the exception reaches the continuation
                // unchanged even if the Job is cancelled.
                val job = if (e == null && resumeMode.isCancellableMode) continuationContext[Job] else null
                // With an inactive Job, the taken state is discarded and the Job's cancellation
                // cause is delivered instead, after onCancelled.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    onCancelled(cause)
                    continuation.resumeWith(Result.failure(cause))
                } else {
                    if (e != null) {
                        continuation.resumeWith(Result.failure(e))
                    } else {
                        continuation.resumeWith(Result.success(takeResult(state)))
                    }
                }
            } finally {
                // With an undispatched completion present, the old context is restored only when
                // clearThreadContext() returns true.
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    restoreThreadContext(context, oldValue)
                }
            }
        } catch (e: Throwable) {
            // Exception in the dispatching machinery itself.
            reportFatal(e)
        }
    }
}
