/*
 * Forwards an event only when the activity's lifecycle is a LifecycleEventRegistry. Any other
 * activity or lifecycle drops the event without error.
 */
package unnamed;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/** Lifecycle dispatch of the lifecycle fragment. */
public final class LifecycleDispatch {
    /** Hands the event to the activity's lifecycle where that is a LifecycleEventRegistry. */
    public static void dispatch(Activity activity, LifecycleEvent event) {
        // An activity that is not a LifecycleOwner has no lifecycle to tell.
        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleEventRegistry) {
                ((LifecycleEventRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }
}
