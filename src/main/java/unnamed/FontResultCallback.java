/*
 * target must match kind: a LoadDispatcher for 0, and the cache key String for any other value, or
 * the cast throws.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Kind 0 delivers a fetch's outcome to its LoadDispatcher. Kind 1 ends the pending fetch of its
 * cache key and passes the outcome to every caller that waited on it.
 */
public final class FontResultCallback {
    private final Object target;
    private final int kind;

    public FontResultCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void accept(FontLoadResult result) {
        if (kind == 0) {
            ((LoadDispatcher) target).deliver(result);
            return;
        }
        ArrayList<FontResultCallback> waiting;
        synchronized (FontRepository.lock) {
            // The key's list is taken out under FontRepository.lock. The waiters are called only
            // after the lock is released, so no delivery holds it.
            waiting = FontRepository.pendingRequests.remove((String) target);
        }
        for (FontResultCallback callback : waiting) {
            callback.accept(result);
        }
    }
}
