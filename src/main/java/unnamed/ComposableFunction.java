package unnamed;

import kotlin.Function;

/** Function taking two arguments. */
public interface ComposableFunction extends Function {
    /**
     * Arguments and result are untyped; implementers cast them to what they expect.
     */
    Object invoke(Object p0, Object p1);
}
