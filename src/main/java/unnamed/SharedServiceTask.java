package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Runs once the network is confirmed: sends the analytics that waited in the queue. */
public final class SharedServiceTask extends SuspendLambda2 {
    public final AnalyticsLogger service;

    public SharedServiceTask(AnalyticsLogger service, Continuation continuation) {
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SharedServiceTask(service, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SharedServiceTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        AnalyticsLogger.flushPendingEvents(service);
        return Unit.INSTANCE;
    }
}
