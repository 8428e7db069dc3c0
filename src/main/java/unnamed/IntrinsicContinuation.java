/*
 * Lets subclasses act as continuations. Their context comes from the completion passed in, which
 * also receives the final result.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Base of the continuations of suspend functions: kotlin's own, which resumes by calling
 * invokeSuspend and hands its outcome to the completion unless it suspended again.
 */
public abstract class IntrinsicContinuation extends ContinuationImpl {
    protected IntrinsicContinuation(Continuation completion) {
        super(completion);
    }
}
