package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Coroutine start as the decompiled callers write it. The null checks and equality they also
 * call are kotlin's own (kotlin.jvm.internal.Intrinsics), which those files import.
 */
public class Intrinsics {
    /** launch with its defaults mask: bit 1 takes the empty context, bit 2 the default start. */
    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Object block, int defaults) {
        // Example: defaults 3 ignores both arguments and launches on the scope's own context with
        // DEFAULT start. A null context or start falls back the same way. block must be a
        // Function2, or the cast throws.
        return BuildersKt.launch(scope,
            (defaults & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context,
            (defaults & 2) != 0 || start == null ? CoroutineStart.DEFAULT : start,
            (Function2) block);
    }
}
