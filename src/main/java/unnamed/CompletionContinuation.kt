/*
 * Drives a hand-written suspend state machine. Each resume feeds the incoming result into
 * invokeSuspend, and the final outcome goes to the caller's continuation, whose context it shares.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * A continuation that runs [invokeSuspend] on each resume, with the result in the form a state
 * machine reads (the value, or a failure ResultKt.throwOnFailure throws), and, unless it
 * suspended again, completes [completion] with what it returned or threw.
 */
abstract class CompletionContinuation(private val completion: Continuation<Any?>) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion.context

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            // A failure is wrapped by ResultKt.createFailure instead of thrown here, so
            // invokeSuspend chooses where it surfaces.
            val value = invokeSuspend(result.fold({ it }, { ResultKt.createFailure(it) }))
            // completion is left untouched, and the next resumeWith enters invokeSuspend again.
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion.resumeWith(outcome)
    }
}
