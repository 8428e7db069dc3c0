package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/** A continuation as the decompiled lambdas name it; of() adapts any other continuation. */
public interface G4 extends Continuation<Object> {
    static G4 of(Continuation continuation) {
        if (continuation instanceof G4) {
            return (G4) continuation;
        }
        return new G4() {
            @Override
            public CoroutineContext getContext() {
                return continuation.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                continuation.resumeWith(result);
            }
        };
    }
}
