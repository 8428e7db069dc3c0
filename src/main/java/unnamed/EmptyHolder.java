package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** Stateless class; the public constructor only takes a marker and delegates to the private one. */
public final class EmptyHolder {

    /**
     * The marker only selects this constructor signature and is ignored.
     */
    public EmptyHolder(DefaultConstructorMarker marker) {
        this();
    }

    private EmptyHolder() {
    }
}
