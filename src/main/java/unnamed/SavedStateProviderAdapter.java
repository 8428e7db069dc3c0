/*
 * Supplies a saved-state Bundle from one of two kinds of target: a ComponentActivity's state, or
 * the contents of a SaveableStateRegistry.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.saveable.SaveableStateRegistry;
import androidx.compose.ui.platform.DisposableSaveableStateRegistry_androidKt;

public final class SavedStateProviderAdapter implements SavedStateProvider {
    public final int kind;
    public final Object target;

    public SavedStateProviderAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Bundle getSavedState() {
        // Kind 0 requires the target to be a ComponentActivity; any other kind requires a
        // SaveableStateRegistry, otherwise the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                return ComponentActivity.saveState((ComponentActivity) this.target);
            default:
                return DisposableSaveableStateRegistry_androidKt.toBundle((SaveableStateRegistry) this.target);
        }
    }
}
