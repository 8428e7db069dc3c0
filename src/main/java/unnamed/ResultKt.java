package unnamed;

/** Result helpers for the decompiled state machines. */
public class ResultKt {
    /** Throws the failure that a resumed Result holds; a success value passes. */
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** A failure in the form a resumed state machine receives it. */
    public static Object createFailure(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
