/*
 * Lambda that writes a boolean into a shared EffectHandle and then runs that holder's change
 * listener, if any.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class SetFlagAndNotify extends Lambda implements NodeFactory {
    public final EffectHandle holder;
    public final boolean value;

    public SetFlagAndNotify(EffectHandle effectHandle, boolean value) {
        super(0);
        this.holder = effectHandle;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        EffectValue effectValue = this.holder;
        // The flag is written before the listener runs, so the listener sees the new value.
        effectValue.flag = this.value;
        Callback0 listener = effectValue.onChange;
        // A null onChange means no listener; the flag is still updated.
        if (listener != null) {
            ((NodeFactory) listener).invoke();
        }
        return Unit.INSTANCE;
    }
}
