/*
 * Drives a state machine written by hand: invokeSuspend holds the steps, and the continuation
 * field is what its suspending calls resume. Each resume calls invokeSuspend again with the
 * result. A COROUTINE_SUSPENDED return means another resume will follow; any other value, or a
 * thrown error, is passed once to the completion given to the constructor. The context is always
 * the completion's, so dispatch and job follow the caller.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Base of the Kotlin-written suspend lambda state machines. Its continuation runs invokeSuspend
 * again on each resume and hands the outcome to the completion once it no longer suspends.
 */
public abstract class SuspendLambdaImpl {
    private final Continuation<Object> completion;

    /** What a suspending call made from invokeSuspend resumes. */
    public final Continuation<Object> continuation = new Continuation<Object>() {
        @Override
        public CoroutineContext getContext() {
            return completion.getContext();
        }

        @Override
        public void resumeWith(Object result) {
            Object outcome;
            try {
                outcome = invokeSuspend(result);
                if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return;
                }
            } catch (Throwable thrown) {
                // A throw becomes a failed Result value, so the completion receives the error
                // instead of having it escape resumeWith.
                outcome = kotlin.ResultKt.createFailure(thrown);
            }
            completion.resumeWith(outcome);
        }
    };

    @SuppressWarnings("unchecked")
    protected SuspendLambdaImpl(int arity, Continuation<?> completion) {
        // Only the completion is kept; the arity argument is not stored.
        this.completion = (Continuation<Object>) completion;
    }

    public abstract SuspendLambdaImpl create(Object value, Continuation<?> completion);

    public abstract Object invokeSuspend(Object result);
}
