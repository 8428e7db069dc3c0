package unnamed;

import kotlin.jvm.functions.Function0;

/** A function of no arguments: click handlers, node constructors and callbacks. */
public interface NodeFactory extends Function0 {
}
