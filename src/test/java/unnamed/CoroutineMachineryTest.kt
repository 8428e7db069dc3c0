/*
 * Unit tests for the app's own coroutine machinery, run without a dispatcher. They cover
 * DispatchedTask resuming, job node disposal and list unlinking, the await cancellation cause,
 * CoroutineStarter, and the emit and collect continuations. Every continuation that completes
 * writes its Result into results. Each check therefore reads the entry at the index its call
 * produced.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.flow.FlowCollector
import org.junit.Assert.*
import org.junit.Test

class CoroutineMachineryTest {
    private val results = mutableListOf<Result<Any?>>()
    /**
     * A completion in the given context that records each Result it receives.
     */
    private fun sink(context: CoroutineContext = EmptyCoroutineContext) = Continuation<Any?>(context) { results += it }

    /**
     * takeState supplies the value to resume with, mode goes to DispatchedTask, and onCancelled
     * records the exception the task was cancelled with.
     */
    private class Task(mode: Int, val state: Any?, cont: Continuation<Any?>) : DispatchedTask<Any?>(mode) {
        private val dc = DispatchedContinuation(cont)
        var cancelled: CancellationException? = null
        override fun getDelegate() = dc
        override fun takeState() = state
        override fun onCancelled(e: CancellationException) { cancelled = e }
    }

    @Test
    fun dispatchedTaskResumesWithStateFailureOrJobCancellation() {
        val local = ThreadLocal<String>()
        var seen: String? = null
        // The context holds a ThreadLocal element, so the callback sees "in" while it runs.
        Task(0, "v", Continuation(local.asContextElement("in")) { seen = local.get(); results += it }).run()
        assertEquals(Result.success("v"), results[0])
        assertEquals("in", seen)
        // After run the thread's value is restored, here to unset.
        assertNull(local.get())

        // A job that is already cancelled, placed in the following contexts.
        val job = Job().apply { cancel(CancellationException("gone")) }
        val boom = IllegalStateException("boom")
        // A failure state resumes with its own exception even though the job is cancelled.
        Task(1, FailureResult(boom), sink(job)).run()
        assertSame(boom, results[1].exceptionOrNull())
        // Mode 1 with a cancelled job resumes with the job's cancellation instead of the value,
        // and passes the same exception to onCancelled.
        val task = Task(1, "v", sink(job)).apply { run() }
        assertEquals("gone", results[2].exceptionOrNull()!!.message)
        assertSame(results[2].exceptionOrNull(), task.cancelled)
        // Mode 0 ignores the job: the value arrives even though the job is cancelled.
        Task(0, "v", sink(job)).run()
        assertEquals(Result.success("v"), results[3])

        var reported: Throwable? = null
        val handler = CoroutineExceptionHandler { _, e -> reported = e }
        // A throw from the resumed code reaches the context's CoroutineExceptionHandler wrapped in
        // CoroutineFailure, with the original exception as its cause.
        Task(0, "v", Continuation(handler) { throw boom }).run()
        assertTrue(reported is CoroutineFailure)
        assertSame(boom, reported!!.cause)
    }

    private class Node : AbstractJobNode() {
        override fun canHandleResume() = true
        override fun handleException(cause: Throwable) {}
    }

    @Test
    fun jobNodeDisposeAndAwaitCancellationCause() {
        val node = Node()
        node.job = JobState(node)
        // The job's state is this very node, and dispose replaces it with DisposedHandle.
        node.dispose()
        assertSame(DisposedHandle, node.job.state)

        // head -> node -> next -> last: disposing node unlinks it alone.
        val head = LockFreeLinkedListNode()
        val next = Node()
        val last = Node()
        val ring = listOf(head, node, next, last)
        // Links the four nodes into a ring in which each next is the following entry and each prev
        // the one before, wrapping at 4; for example, last.next is head and head.prev is last.
        ring.forEachIndexed { i, it -> it.next = ring[(i + 1) % 4]; it.prev = ring[(i + 3) % 4] }
        // With an Incomplete state the node is no longer the state itself, so dispose unlinks it
        // from the list instead.
        node.job.state = object : Incomplete {
            override val isActive = true
            override fun getChildHandle() = object : ChildHandle { override fun dispose() {} }
        }
        node.dispose()
        // The removed node's next becomes a RemovedMarker that points at its old successor.
        assertSame(next, (node.next as RemovedMarker).ref)
        assertSame(next, head.next)
        assertSame(head, next.prev)
        assertSame(last, next.next)

        val cause = IllegalStateException("own")
        // The parent's cancellation is used only when the awaited job gives no cause of its own.
        val parent = JobState(FailureResult(CancellationException("parent")))
        val awaited = JobState(FinishingState(cause))
        val canceller = AwaitContinuationCanceller(sink(), awaited)
        // A finishing state with a cause yields that cause.
        assertSame(cause, canceller.getContinuationCancellationCause(parent))
        awaited.state = FailureResult(cause)
        // A completed failure yields its exception.
        assertSame(cause, canceller.getContinuationCancellationCause(parent))
        awaited.state = FinishingState(null)
        // A finishing state without a cause falls back to the parent's cancellation exception.
        assertEquals("parent", canceller.getContinuationCancellationCause(parent).message)
    }

    @Test
    fun starterRunsBlockHandsBackResultAndRefusesThirdResume() {
        var inner: Continuation<Any?>? = null
        // The block stores the continuation it receives and suspends, so completion waits until
        // inner is resumed.
        val block: (Any?, Continuation<Any?>) -> Any? = { _, c -> inner = c; COROUTINE_SUSPENDED }
        val starter = CoroutineStarter(sink(), sink(), block)
        // The first resume runs the block, which suspends, so nothing is recorded yet.
        starter.resumeWith(Result.success(Unit))
        assertTrue(results.isEmpty())
        // Resuming the block's continuation delivers its result, which is recorded as results[0].
        inner!!.resumeWith(Result.success("done"))
        // This resume is refused: an IllegalStateException is delivered as a failure rather than
        // thrown.
        starter.resumeWith(Result.success(Unit))
        assertEquals(Result.success("done"), results[0])
        assertTrue(results[1].exceptionOrNull() is IllegalStateException)
    }

    private val entered = mutableListOf<Any>()
    /**
     * Records the continuation passed in and returns Unit without suspending, so the caller's
     * state machine runs to its end.
     */
    private suspend inline fun record() = suspendCoroutineUninterceptedOrReturn<Unit> { entered += it; Unit }

    @Test
    fun continuationsReenterTheirOwnerMarkedAsResumed() {
        val completion = object : Resumable {
            override val context = EmptyCoroutineContext
            override fun resumeWith(result: Result<Any?>) { results += result }
        }
        // Each continuation's resume re-enters its owner's method once, and record() captures
        // that.
        val emit = EmitContinuation(object : ValueCollector { override suspend fun emit(value: Any?) = record() }, completion)
        val emit3 = EmitContinuation3(object : FlowCollector<Any?> { override suspend fun emit(value: Any?) = record() }, completion)
        val owner = object : CollectableFlow { override suspend fun collect(collector: FlowCollector<Any?>) = record() }
        val collect = FlowCollectingContinuation(owner, completion)
        emit.resumeWith(Result.success("r1"))
        emit3.resumeWith(Result.success("r2"))
        collect.resumeWith(Result.success("r3"))
        // Each re-entry passed the continuation itself as the continuation of the suspend call.
        assertEquals(listOf(emit, emit3, collect), entered)
        assertEquals(listOf("r1", "r2", "r3"), listOf(emit.result, emit3.result, collect.result))
        // A negative label marks each continuation as resumed.
        assertTrue(emit.label < 0 && emit3.label < 0 && collect.label < 0)
        // Each completion received exactly one result, since none of them suspended.
        assertEquals(3, results.size)
    }
}
