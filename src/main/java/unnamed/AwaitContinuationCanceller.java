/*
 * A cancellable continuation used while awaiting a job, whose cancellation cause is taken from
 * that job's own state rather than only from the parent.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class AwaitContinuationCanceller extends CancellableContinuationBase {
    public final JobState job;

    public AwaitContinuationCanceller(Continuation delegate, JobState job) {
        super(1, delegate);
        this.job = job;
    }

    @Override
    public final Throwable getContinuationCancellationCause(JobState parent) {
        Object state = JobState.STATE_UPDATER.get(this.job);
        if (state instanceof FinishingState) {
            Throwable cause = ((FinishingState) state).getRootCause();
            if (cause != null) {
                return cause;
            }
        }
        if (state instanceof FailureResult) {
            return ((FailureResult) state).cause;
        }
        return parent.getCancellationException();
    }

    @Override
    public final String getDebugName() {
        return "AwaitContinuation";
    }
}
