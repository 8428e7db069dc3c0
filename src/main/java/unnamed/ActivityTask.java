/*
 * Runs one of two actions on a ComponentActivity, chosen by kind. Kind 0 refreshes the options
 * menu. Any other value runs the activity's back-press handling and swallows two specific
 * exceptions, matched by their exact message text.
 */
package unnamed;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityTask implements Runnable {
    public final int kind;
    public final ComponentActivity activity;

    public ActivityTask(ComponentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.invalidateMenu();
                return;
            }
            // Every kind other than 0 lands here, not just 1.
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                try {
                    ComponentActivity.access$onBackPressed$s1027565324(this.activity);
                    return;
                } catch (IllegalStateException e) {
                    // Only an IllegalStateException with exactly this message is dropped; any
                    // other message, or a null one, is rethrown to the caller.
                    if (!Intrinsics.areEqual(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                } catch (NullPointerException e2) {
                    // The same exact-message rule applies to NullPointerException; anything else
                    // propagates.
                    if (!Intrinsics.areEqual(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e2;
                    }
                    return;
                }
        }
    }
}
