// Stand-in for androidx.core's ResourcesCompat (androidx.core.content.res), which no registry
// serves: the handler choice of its font callbacks, the one member TypefaceCompat calls.
package androidx.core.content.res;

import android.os.Handler;
import android.os.Looper;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    /**
     * It lacks androidx's onFontRetrieved and onFontRetrievalFailed callbacks.
     */
    public abstract static class FontCallback {
        /** The given handler, or one on the main looper when it is null. */
        public static Handler getHandler(Handler handler) {
            return handler == null ? new Handler(Looper.getMainLooper()) : handler;
        }
    }
}
