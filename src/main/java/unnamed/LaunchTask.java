/*
 * Runs as a two-argument suspend lambda. invoke builds a fresh copy through create, so each launch
 * has its own label, and invokeSuspend then steps through a two-state machine around one
 * suspending call.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The update check the dashboard starts by itself when it opens (the card's "Auto-Check Active"):
 * no guard started it, so it marks inProgress itself, which keeps the card's button from starting
 * another check meanwhile, then runs the card's check (UpdateCheckAction), which clears it.
 */
public final class LaunchTask extends SuspendLambda2 implements ComposableFunction {
    public final DeviceInfoProvider deviceInfo;
    public final Context context;
    public final String input;
    public final MutableState inProgress;
    public final MutableState primaryState;
    public final MutableState secondaryState;
    /**
     * 0 before the check starts and 1 once it has been called, so a resume after suspension sees
     * 1.
     */
    public int label;

    public LaunchTask(DeviceInfoProvider deviceInfo, Context context, String input, MutableState inProgress, MutableState primaryState, MutableState secondaryState, Continuation continuation) {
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
        return new LaunchTask(deviceInfo, context, input, inProgress, primaryState, secondaryState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope argument is ignored. create keeps only the captured values and the
        // continuation.
        return ((LaunchTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (label == 0) {
            inProgress.setValue(true);
            // label is set before the call, so when the check suspends and later resumes this
            // continuation, invokeSuspend skips the start and returns Unit.
            label = 1;
            UpdateCheckAction check = new UpdateCheckAction(deviceInfo, context, input, inProgress, primaryState, secondaryState, null);
            // The check runs with a null scope and this as its continuation. If it finishes
            // without suspending, the method returns Unit at once.
            if (check.invoke(null, this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        return Unit.INSTANCE;
    }
}
