/*
 * Bridges a background fetch to a handler's thread: run calls the task on whatever thread executes
 * it, then posts the outcome, so the callback always runs on the handler's thread.
 */
package unnamed;

import android.os.Handler;

/** Runs the fetch and posts its outcome to the callback on the handler; a throw counts as -3. */
public final class FontFetchRunnable implements Runnable {
    public FontFetchTask task;
    public FontResultCallback callback;
    public Handler handler;

    @Override
    public void run() {
        FontLoadResult result;
        try {
            result = task.call();
        } catch (RuntimeException e) {
            result = new FontLoadResult(null, -3);
        }
        FontLoadResult outcome = result;
        handler.post(() -> callback.accept(outcome));
    }
}
