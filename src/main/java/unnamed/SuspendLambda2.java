package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.SuspendFunction;
import kotlin.jvm.functions.Function2;

/**
 * Base of the app's suspend lambdas taking a scope: a kotlin continuation implementation, so the
 * coroutine builders create and resume it. Lambdas that create themselves from a G4 get the
 * builder's continuation adapted here.
 */
public abstract class SuspendLambda2 extends ContinuationImpl implements G4, SuspendFunction, Function2 {
    public final int arity;

    protected SuspendLambda2(int arity, Continuation completion) {
        super(completion);
        this.arity = arity;
    }

    public G4 create(Object value, G4 completion) {
        throw new UnsupportedOperationException("create(Object, G4) has not been overridden");
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return create(value, G4.of(completion));
    }
}
