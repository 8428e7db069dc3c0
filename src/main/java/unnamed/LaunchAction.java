/*
 * A click-style action that starts a coroutine in the given scope, with which coroutine depending
 * on the constructor used. The two constructors take the same values in a different order and set
 * variant 0 or 1. Variant 0 always launches a LaunchTask; variant 1 launches an UpdateCheckAction
 * only when the inProgress state is false, and sets it to true first. Both tasks receive the same
 * device info, context, input and three states.
 */
package unnamed;

import android.content.Context;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;

public final class LaunchAction implements NodeFactory {
    public final int variant;
    public final CoroutineScope scope;
    public final DeviceInfoProvider deviceInfo;
    public final Context context;
    public final String input;
    public final MutableState inProgress;
    public final MutableState primaryState;
    public final MutableState secondaryState;

    /**
     * Sets variant 0, where every invocation launches a new task.
     */
    public LaunchAction(CoroutineScope scope, DeviceInfoProvider deviceInfoProvider, Context context, String input, MutableState inProgress, MutableState primaryState, MutableState secondaryState) {
        this.variant = 0;
        this.scope = scope;
        this.deviceInfo = deviceInfoProvider;
        this.context = context;
        this.input = input;
        this.inProgress = inProgress;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    /**
     * Sets variant 1, where inProgress guards against overlapping runs.
     */
    public LaunchAction(CoroutineScope scope, MutableState inProgress, DeviceInfoProvider deviceInfoProvider, Context context, String input, MutableState primaryState, MutableState secondaryState) {
        this.variant = 1;
        this.scope = scope;
        this.inProgress = inProgress;
        this.deviceInfo = deviceInfoProvider;
        this.context = context;
        this.input = input;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        MutableState mutableState = this.inProgress;
        // Variant 0 ignores the inProgress value and launches on every call, so repeated calls can
        // run several tasks at once.
        if (i == 0) {
            LaunchTask launchTask = new LaunchTask(this.deviceInfo, this.context, this.input, mutableState, this.primaryState, this.secondaryState, null);
            Intrinsics.launch(this.scope, null, null, launchTask, 3);
            return Unit.INSTANCE;
        }
        // Only start a new check when none is already running.
        if (!((Boolean) mutableState.getValue()).booleanValue()) {
            // The flag is set before launching, so a second call made before the coroutine starts
            // already sees true and returns without launching.
            mutableState.setValue(true);
            UpdateCheckAction updateCheckAction = new UpdateCheckAction(this.deviceInfo, this.context, this.input, mutableState, this.primaryState, this.secondaryState, null);
            Intrinsics.launch(this.scope, null, null, updateCheckAction, 3);
        }
        return Unit.INSTANCE;
    }
}
