/*
 * Requests come in through loadFontBlocking, either on the caller's thread or as tasks on
 * executor; pendingRequests under lock lets callers of one key share a fetch. loadFontBlocking
 * checks typefaceCache, then tries each request through fetch until one yields a typeface, which
 * it caches. fetch reads the provider's rows into font buffers and builds one typeface from them.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fetches downloadable fonts. A provider is the content provider of the request's authority: asked
 * for columns (_id, result_code) with selection "query = ?", it answers one row per font file, and
 * serves each file at its content URI with the row's _id appended. Loaded typefaces are cached by
 * key; asynchronous fetches run one at a time on a background thread.
 */
public final class FontRepository {
    /**
     * Holds at most 16 typefaces, counted by entry.
     */
    public static final FontCacheLru typefaceCache = new FontCacheLru(16);
    public static final Object lock = new Object();
    public static final PendingRequestMap pendingRequests = new PendingRequestMap();
    /**
     * With a core size of 0 and an unbounded queue, tasks wait in the queue instead of growing the
     * pool. One thread runs them in order and ends after 10 idle seconds.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    /** The requests' ids joined with ";". */
    public static String cacheKeyFor(List<?> requests) {
        StringBuilder key = new StringBuilder();
        for (Object request : requests) {
            if (key.length() > 0) {
                key.append(';');
            }
            // Example: ids a and b give a;b. Request order is part of the key.
            key.append(((FallbackFont) request).id);
        }
        return key.toString();
    }

    /**
     * The cached typeface, else the first request, in order, that loads (cached under cacheKey);
     * else the last request's failure.
     */
    public static FontLoadResult loadFontBlocking(String cacheKey, Context context, List<?> requests) {
        Typeface cached = typefaceCache.get(cacheKey);
        if (cached != null) {
            return new FontLoadResult(cached, 0);
        }
        FontLoadResult result = null;
        for (Object request : requests) {
            result = fetch(context, (FallbackFont) request);
            if (result.typeface != null) {
                // Only a loaded typeface is cached, so a failed key is fetched again on every
                // call.
                typefaceCache.put(cacheKey, result.typeface);
                break;
            }
        }
        // With an empty request list, no fetch runs and null is returned.
        return result;
    }

    /**
     * Fails with -1 when no provider answers, 1 when it has no font for the query, a row's own
     * non-zero result_code, or -3 when a font file fails to load.
     */
    static FontLoadResult fetch(Context context, FallbackFont request) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(request.providerAuthority).build();
        List<ByteBuffer> fonts = new ArrayList<>();
        // try-with-resources closes the cursor on every return below, the early failures included.
        try (Cursor cursor = resolver.query(uri, new String[] {"_id", "result_code"}, "query = ?", new String[] {request.query}, null)) {
            if (cursor == null) {
                return new FontLoadResult(null, -1);
            }
            while (cursor.moveToNext()) {
                // A non-zero code in any row ends the fetch at once and drops the buffers read
                // from earlier rows.
                if (cursor.getInt(1) != 0) {
                    return new FontLoadResult(null, cursor.getInt(1));
                }
                // Example: a row with _id 7 is read from the provider's URI with /7 appended. The
                // descriptor and the stream close after each file.
                try (ParcelFileDescriptor file = resolver.openFileDescriptor(ContentUris.withAppendedId(uri, cursor.getLong(0)), "r");
                     InputStream in = new FileInputStream(file.getFileDescriptor())) {
                    fonts.add(BaseTypefaceImpl.read(in));
                }
            }
        } catch (IOException e) {
            // A file that cannot be opened or read gives -3. Unchecked exceptions pass on to the
            // caller, where FontFetchRunnable and FontLoader handle them.
            return new FontLoadResult(null, -3);
        }
        if (fonts.isEmpty()) {
            return new FontLoadResult(null, 1);
        }
        // All the family's files go into one typeface. A null from the creator counts as -3.
        Typeface typeface = TypefaceCompat.sImpl.createFromBuffers(fonts);
        return new FontLoadResult(typeface, typeface != null ? 0 : -3);
    }
}
