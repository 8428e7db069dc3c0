/*
 * Continuation for a suspending emit on the wrapped FlowCollector, holding the state-machine label
 * and saved values across suspension.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmitContinuation3 extends IntrinsicContinuation {
    public FlowCollector collector;
    public final FlowCollector flow;
    public int label;
    public Object result;
    public Object value;

    public EmitContinuation3(FlowCollector flowCollector, Continuation continuation) {
        super(continuation);
        this.flow = flowCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this continuation as resumed, so the emit state machine
        // continues from its saved label instead of starting fresh.
        this.label |= Integer.MIN_VALUE;
        // Resumes by calling emit again with a null value and this continuation.
        return this.flow.emit(null, this);
    }
}
