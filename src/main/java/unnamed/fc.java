package unnamed;

import kotlin.jvm.internal.Lambda;

/** Base of the compiled lambdas, by arity (kotlin's own, raw as NodeFactory's callers need). */
public abstract class fc extends Lambda {
    protected fc(int arity) {
        super(arity);
    }
}
