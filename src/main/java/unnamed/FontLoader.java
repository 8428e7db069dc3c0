/*
 * load reads the executor under the lock, then runs one blocking fetch of the single request on
 * it. The key is built by FontRepository.cacheKeyFor, so a typeface already in the cache is
 * returned without asking the provider.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Fetches the emoji font from its provider on the executor and reports to the callback. */
public final class FontLoader {
    public final Object lock = new Object();
    public ThreadPoolExecutor executor;
    private final Context context;
    private final FallbackFont request;

    public FontLoader(Context context, FallbackFont request) {
        this.context = context;
        this.request = request;
    }

    public void load(FontLoadCallback callback) {
        ThreadPoolExecutor executor;
        synchronized (lock) {
            // The executor must be set before load is called. The lock guards only the read of the
            // field, not the fetch.
            executor = this.executor;
        }
        executor.execute(() -> {
            List<FallbackFont> requests = Collections.singletonList(request);
            FontLoadResult result;
            try {
                result = FontRepository.loadFontBlocking(FontRepository.cacheKeyFor(requests), context, requests);
            } catch (Throwable e) {
                callback.onFailed(e);
                return;
            }
            if (result.typeface != null) {
                callback.onLoaded(result.typeface);
            } else {
                callback.onFailed(new RuntimeException("Emoji font fetch failed (" + result.result + ")"));
            }
        });
    }
}
