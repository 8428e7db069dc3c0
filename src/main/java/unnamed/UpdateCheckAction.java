/*
 * Runs as a two-argument suspend lambda: invoke builds a fresh copy through create and starts that
 * copy's invokeSuspend with Unit. invokeSuspend is a two-step state machine on label. Step 0
 * starts the blocking fetch on IoDispatcher through runInterruptible; it either gets the status at
 * once or suspends. The resume comes back with label 1, checks the result and goes on to the same
 * handling of the status.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.InterruptibleKt;

/**
 * The update card's check: asks the backend (off the main thread) for the published version,
 * compared with the installed one in input, and puts a verified answer into the card's update
 * state; a later version brings the notice back. LaunchAction has set inProgress before starting
 * it; it is cleared when the check ends, failed or not.
 */
public final class UpdateCheckAction extends SuspendLambda2 implements ComposableFunction {
    public final DeviceInfoProvider deviceInfo;
    public final Context context;
    public final String input;
    public final MutableState inProgress;
    public final MutableState primaryState;
    public final MutableState secondaryState;
    /**
     * 0 before the fetch is launched, 1 afterwards. A resume reads it so the fetch is not launched
     * a second time.
     */
    public int label;

    public UpdateCheckAction(DeviceInfoProvider deviceInfo, Context context, String input, MutableState inProgress, MutableState primaryState, MutableState secondaryState, Continuation continuation) {
        super(2, continuation);
        this.deviceInfo = deviceInfo;
        this.context = context;
        this.input = input;
        this.inProgress = inProgress;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new UpdateCheckAction(deviceInfo, context, input, inProgress, primaryState, secondaryState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call works on its own copy, so label starts at 0 and this instance stays unchanged.
        return ((UpdateCheckAction) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        try {
            if (label == 0) {
                // A failed start result is thrown here and ends in the catch like any failed
                // check.
                ResultKt.throwOnFailure(result);
                label = 1;
                // runInterruptible runs the fetch on an IoDispatcher thread and interrupts it if
                // the coroutine is cancelled. Passing this as the continuation makes a later
                // resume re-enter invokeSuspend with label 1.
                result = InterruptibleKt.runInterruptible(IoDispatcher.dispatcher, () -> deviceInfo.fetchVerifiedState(input), this);
                if (result == suspended) {
                    return suspended;
                }
            } else {
                // On resume, a failure from the fetch is thrown here and caught below.
                ResultKt.throwOnFailure(result);
            }
            // Example: a status that is verified and available replaces primaryState and sets
            // secondaryState to false. A status that is verified but not available only replaces
            // primaryState.
            DeviceStatus status = (DeviceStatus) result;
            // An unverified answer leaves the update state as it was.
            if (status.getVerified()) {
                primaryState.setValue(status);
                if (status.getAvailable()) {
                    secondaryState.setValue(false);
                }
            }
        } catch (Exception e) {
            // A failed check leaves the update state as it was.
        }
        // Reached after success and after any caught exception, so the spinner clears in both
        // cases.
        inProgress.setValue(false);
        return Unit.INSTANCE;
    }
}
