/*
 * Runs right after a layout node is emitted. It writes the measure policy and resolved composition
 * locals through the composer's Updater, then returns the composite-key-hash setter adapted to
 * ComposableFunction, the type ComposeNodeUpdater.updateKey accepts.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Set-up of a layout node just emitted. */
public final class ComposeHelper {
    private ComposeHelper() {
    }

    /**
     * Sets the node's measure policy and composition locals; returns the setter of its composite
     * key hash.
     */
    public static ComposableFunction setupNode(ComposeUiNode.Companion companion, Composer composer, MeasurePolicy policy, Composer localsComposer, CompositionLocalMap locals) {
        // set_impl writes only when inserting or when the value differs from the remembered one,
        // so recomposing with the same policy does no work.
        Updater.set_impl(composer, policy, companion.getSetMeasurePolicy());
        Updater.set_impl(localsComposer, locals, companion.getSetResolvedCompositionLocals());
        Function2<ComposeUiNode, Integer, Unit> setKeyHash = companion.getSetCompositeKeyHash();
        // The setter is fetched once, before the lambda. The untyped arguments are cast back, and
        // a wrong type throws ClassCastException.
        return (node, hash) -> setKeyHash.invoke((ComposeUiNode) node, (Integer) hash);
    }
}
