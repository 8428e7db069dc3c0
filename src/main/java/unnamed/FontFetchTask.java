/*
 * Captures a cache key, context and request list so FontRepository.loadFontBlocking can run later
 * on another thread. call returns exactly what that method returns, a cache hit included, and lets
 * its unchecked exceptions through.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

/** One fetch of a font family's requests, for the background executor. */
public final class FontFetchTask implements Callable<FontLoadResult> {
    private final String cacheKey;
    private final Context context;
    private final List<?> requests;

    public FontFetchTask(String cacheKey, Context context, List<?> requests) {
        this.cacheKey = cacheKey;
        this.context = context;
        this.requests = requests;
    }

    @Override
    public FontLoadResult call() {
        return FontRepository.loadFontBlocking(cacheKey, context, requests);
    }
}
