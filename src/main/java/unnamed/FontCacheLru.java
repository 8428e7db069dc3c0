/*
 * An LruCache from key to Typeface. Since sizeOf is not overridden, maxSize counts entries.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.LruCache;

/** Typefaces by key, the least recently used dropped past the size. */
public final class FontCacheLru extends LruCache<String, Typeface> {
    public FontCacheLru(int maxSize) {
        super(maxSize);
    }
}
