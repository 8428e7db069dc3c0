/*
 * A composable lambda taking a composer and a change argument that calls one of two back handlers
 * with the stored enabled flag, callback, change flags and defaults. The variant passed to the
 * constructor selects which handler is called.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class ComposableBackHandlerLambda extends Lambda implements ComposableFunction {
    public final int variant;
    public final boolean enabled;
    public final Function onBack;
    public final int changed;
    public final int defaults;

    public ComposableBackHandlerLambda(boolean enabled, Function onBack, int changed, int defaults, int variant) {
        super(2);
        this.variant = variant;
        this.enabled = enabled;
        this.onBack = onBack;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int i = this.variant;
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // Variant 0 calls BackHandler and needs onBack to be a NodeFactory; any other value calls
        // PredictiveBackHandler and needs a ComposableFunction, otherwise the cast throws
        // ClassCastException.
        switch (i) {
            case 0:
                // The stored change flags are passed with their lowest bit set, and the same is
                // done in the other branch.
                BackHandlers.BackHandler(this.enabled, (NodeFactory) this.onBack, composer, this.changed | 1, this.defaults);
                return Unit.INSTANCE;
            default:
                PredictiveBackHandlers.PredictiveBackHandler(this.enabled, (ComposableFunction) this.onBack, composer, this.changed | 1, this.defaults);
                return Unit.INSTANCE;
        }
    }
}
