/*
 * Exposes the kotlinx internal thread-context helpers to the app's coroutine code. The usual order
 * is threadContextElements to count the elements once, then updateThreadContext before running
 * code in the context, then restoreThreadContext with the value it returned, in a finally. That
 * way ThreadLocal values set for the coroutine do not stay on the thread.
 * updateUndispatchedCompletion adapts kotlinx's UndispatchedCoroutine to the
 * UndispatchedCompletion interface, so callers need no kotlinx type.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.flow.internal.ChannelFlowKt;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * Thread context elements of a coroutine context, installed on the current thread around a resume
 * or an emission; kotlinx's own helpers, which Kotlin code can't call directly.
 */
public final class ThreadContextUtil {
    /** What updateThreadContext returns when the context has no thread elements. */
    public static final Object NO_THREAD_ELEMENTS = ThreadContextKt.NO_THREAD_ELEMENTS;

    private ThreadContextUtil() {
    }

    /** A completion that restores the thread context itself, unless clearThreadContext is true. */
    public interface UndispatchedCompletion {
        boolean clearThreadContext();
    }

    /** The count of thread elements in the context, or the single element. */
    public static Object threadContextElements(CoroutineContext context) {
        // The result is what updateThreadContext and withContextUndispatched take as
        // countOrElement.
        return ThreadContextKt.threadContextElements(context);
    }

    /** Installs the context's thread elements; returns the values to restore. */
    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        return ThreadContextKt.updateThreadContext(context, countOrElement);
    }

    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
        // oldState must be the value updateThreadContext returned for this same context;
        // NO_THREAD_ELEMENTS means there is nothing to restore.
        ThreadContextKt.restoreThreadContext(context, oldState);
    }

    /** The undispatched completion of the continuation that keeps the old values, if any. */
    public static UndispatchedCompletion updateUndispatchedCompletion(Continuation<?> continuation, CoroutineContext context, Object oldValue) {
        UndispatchedCoroutine<?> completion = CoroutineContextKt.updateUndispatchedCompletion(continuation, context, oldValue);
        // The method reference holds on to the UndispatchedCoroutine. A null result passes through
        // as null, and then the caller restores the context itself.
        return completion == null ? null : completion::clearThreadContext;
    }

    /** Suspend call: runs block(value) here in context, its thread elements installed. */
    @SuppressWarnings("unchecked")
    public static Object withContextUndispatched(CoroutineContext context, Object value, Object countOrElement, Object block, Continuation<Object> continuation) {
        // block is cast without a check to a two-argument function, which is invoked with value
        // and the continuation.
        return ChannelFlowKt.withContextUndispatched(context, value, countOrElement, (Function2) block, continuation);
    }
}
