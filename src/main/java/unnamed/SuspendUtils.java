/*
 * Lets a SuspendLambdaImpl call kotlinx delay. The lambda's continuation is handed over, wrapped
 * by the context's ContinuationInterceptor when one is present, so the wake-up after the delay
 * goes through the dispatcher. The method returns what delay returns: COROUTINE_SUSPENDED while
 * waiting, or Unit at once for a time of zero or less.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlinx.coroutines.DelayKt;

/** Suspending calls for the hand-written state machines. */
public final class SuspendUtils {
    private SuspendUtils() {
    }

    /** delay, resuming the state machine through its dispatcher. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object delay(long timeMillis, SuspendLambdaImpl lambda) {
        Continuation continuation = lambda.continuation;
        // When the context has no interceptor, the raw continuation is passed as it is.
        ContinuationInterceptor interceptor = continuation.getContext().get(ContinuationInterceptor.Key);
        return DelayKt.delay(timeMillis, interceptor == null ? continuation : interceptor.interceptContinuation(continuation));
    }
}
