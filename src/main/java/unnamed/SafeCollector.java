package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * The collector a safe flow's block emits to: kotlinx's own safe collector, which checks that
 * each emission stays in the collecting context and is not made after a downstream failure.
 */
public final class SafeCollector implements FlowCollector<Object> {
    private final kotlinx.coroutines.flow.internal.SafeCollector<Object> collector;

    public SafeCollector(FlowCollector<Object> collector, CoroutineContext context) {
        this.collector = new kotlinx.coroutines.flow.internal.SafeCollector<>(collector, context);
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        return collector.emit(value, continuation);
    }

    /** Drops the intercepted continuation the collector kept. */
    public void releaseIntercepted() {
        collector.releaseIntercepted();
    }
}
