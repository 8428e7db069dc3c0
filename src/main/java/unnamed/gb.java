package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

/** Null and equality checks, and closing with the in-flight failure kept. */
public abstract class gb {
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void checkParameterNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkValueNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** Puts the thread into a node made for it. */
    public final void attach(ThreadNode node, Thread thread) {
        setThread(node, thread);
    }

    public abstract void setNext(ThreadNode node, ThreadNode next);

    public abstract void setThread(ThreadNode node, Thread thread);

    /** Swaps the waiter from the expected node to the taken marker. */
    public abstract boolean casWaiter(AtomicState state, NodeState expected);

    public abstract boolean casState(AtomicState state, Object expected, Object update);

    public abstract boolean casHead(AtomicState state, ThreadNode expected, ThreadNode update);
}
