/*
 * Does the keyed half of node setup: it stores the key in the composer's slot and queues the hash
 * setter for the node.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import kotlin.Unit;

/** Keyed update of a layout node. */
public final class ComposeNodeUpdater {
    private ComposeNodeUpdater() {
    }

    /** Remembers the key hash in the node's slot, then sets the hash on the node. */
    public static void updateKey(int remembered, Composer composer, int hash, ComposableFunction setKeyHash) {
        composer.updateRememberedValue(Integer.valueOf(remembered));
        // The setter does not run now; the composer calls it on the current node when changes are
        // applied.
        composer.apply(Integer.valueOf(hash), (node, value) -> {
            setKeyHash.invoke(node, value);
            return Unit.INSTANCE;
        });
    }
}
