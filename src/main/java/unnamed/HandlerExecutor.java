/*
 * Adapts a Handler to Executor. execute always posts, so a task never runs inline, even when
 * called on the handler's own thread.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Runs each task on its handler's thread. */
public final class HandlerExecutor implements Executor {
    private final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}
