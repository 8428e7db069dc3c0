/*
 * A common base for suspend lambdas of a given arity. The constructor passes the completion to
 * ContinuationImpl and keeps the arity in a public final field. Subclasses such as
 * UpdateCheckAction supply create, invoke and invokeSuspend.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.SuspendFunction;
import kotlin.jvm.functions.Function2;

/**
 * Base of the app's suspend lambdas taking a scope: a kotlin continuation implementation, so the
 * coroutine builders create and resume it.
 */
public abstract class SuspendLambda2 extends ContinuationImpl implements SuspendFunction, Function2 {
    public final int arity;

    protected SuspendLambda2(int arity, Continuation completion) {
        super(completion);
        this.arity = arity;
    }
}
