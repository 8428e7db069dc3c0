package unnamed;

import java.util.concurrent.Executor;

/** Hands a font load's outcome to the holder's callback through the executor. */
public final class LoadDispatcher {
    private final ResultHolder holder;
    private final Executor executor;

    public LoadDispatcher(ResultHolder holder, Executor executor) {
        this.holder = holder;
        this.executor = executor;
    }

    public void deliver(FontLoadResult result) {
        if (result.typeface != null) {
            executor.execute(new CallbackRunnable(0, holder, result.typeface));
        } else {
            executor.execute(new CallbackRunnable(1, holder, result.result));
        }
    }
}
