/*
 * Holds the state of a suspended collect call on a CollectableFlow, keeping its locals and resume
 * label in fields across suspension so collect can continue where it stopped.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowCollectingContinuation extends IntrinsicContinuation {
    public CollectableFlow flowRef;
    public FlowCollector collector;
    public SingleClaimGuard guard;
    public Job job;
    public Object savedValue;
    public Object result;
    public int label;
    public final CollectableFlow owner;

    public FlowCollectingContinuation(CollectableFlow owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resumed value is stored for collect to read when it re-enters at the saved label.
        this.result = result;
        // The sign bit tells collect that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);

    }
}
