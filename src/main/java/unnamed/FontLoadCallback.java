/*
 * Wraps the caller's callback so the executor that ran the load is shut down after either outcome.
 */
package unnamed;

import android.graphics.Typeface;

import java.util.concurrent.ThreadPoolExecutor;

/** Passes the emoji font load's outcome on, then shuts the loading executor down. */
public final class FontLoadCallback {
    private final ChannelFactory callback;
    private final ThreadPoolExecutor executor;

    public FontLoadCallback(ChannelFactory callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void onLoaded(Typeface typeface) {
        // finally shuts the executor down even when the callback throws. Shutdown lets queued
        // tasks finish but accepts no new ones.
        try {
            callback.onLoaded(typeface);
        } finally {
            executor.shutdown();
        }
    }

    public void onFailed(Throwable e) {
        try {
            callback.onFailure(e);
        } finally {
            executor.shutdown();
        }
    }
}
