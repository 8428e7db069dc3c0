/*
 * Keeps one volatile state field that other code swaps atomically. getCancellationException reads
 * that field and answers by its shape: finishing, incomplete, failed or completed. Incomplete,
 * FinishingState and FailureResult are the shapes the state takes.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalForInheritanceCoroutinesApi
import kotlinx.coroutines.Job

/**
 * A job whose state is one field, read and swapped through [stateUpdater] (also [STATE_UPDATER])
 * by its nodes and continuations. The cancellation it reports follows that state; the rest of
 * Job is a plain job's.
 */
@OptIn(InternalForInheritanceCoroutinesApi::class)
open class JobState(@Volatile @JvmField var state: Any?) : Job by Job() {
    /**
     * Example: a FailureResult holding an IOException gives a CancellationException whose cause is
     * that IOException. A finishing state with no root cause counts as still active and throws
     * IllegalStateException.
     */
    override fun getCancellationException(): CancellationException = when (val s = state) {
        is FinishingState -> s.rootCause?.let { cancellation(it) } ?: error("Job is still new or active: $this")
        is Incomplete -> error("Job is still new or active: $this")
        is FailureResult -> cancellation(s.cause)
        else -> CancellationException("Job has completed normally")
    }

    /**
     * A cause that already is a CancellationException is returned as it is, with its own message.
     */
    private fun cancellation(cause: Throwable): CancellationException =
        cause as? CancellationException ?: CancellationException("Job was cancelled").apply { initCause(cause) }

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<JobState, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(JobState::class.java, Any::class.java, "state")

        /**
         * The same updater object under a second name.
         */
        @JvmField
        val STATE_UPDATER = stateUpdater
    }
}

/** A state that is not final yet: a lone node, or a list of them. */
interface Incomplete {
    val isActive: Boolean

    /** The handle to the parent while this state holds a child, else null. */
    fun getChildHandle(): ChildHandle?
}

/** The state of a job that is completing; [rootCause] is what cancels it, if anything does. */
class FinishingState(val rootCause: Throwable?)

/** The final state of a job, or the state of a task, that failed with [cause]. */
open class FailureResult(@JvmField val cause: Throwable)

/** A child job's handle to its parent. */
interface ChildHandle : DisposableHandle

/** What a disposed node leaves in the job's state. */
object DisposedHandle : DisposableHandle {
    /**
     * Does nothing, so disposing more than once is harmless.
     */
    override fun dispose() {}
}

/** The identity hash of [obj] in hex, as toString shows addresses. */
fun hexAddress(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))
