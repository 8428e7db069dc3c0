/*
 * Loads a Typeface either from a font-family request or from a resource font. Family requests
 * first try a system family. They then consult the shared FontRepository cache and either load
 * synchronously or start or join a shared async fetch per cache key. Resource fonts go through an
 * implementation chosen by API level. Callbacks are told of success or failure, and any non-null
 * result is stored in an LRU cache keyed by package, name, style and id.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;

import androidx.compose.ui.text.font.AndroidFontLoader_androidKt$loadAsync$2$1;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class TypefaceCompat {

    /**
     * Chosen once at class load: API 29 and up, API 28, and older each get a different
     * implementation.
     */
    public static CoroutineUtils sImpl;
    public static final FontCacheLru sFontCache;

    static {
        TraceHelper.beginSection("TypefaceCompat static init");
        int i = Build.VERSION.SDK_INT;
        if (i >= 29) {
            sImpl = new ApiQTypefaceImpl();
        } else if (i >= 28) {
            sImpl = new ReflectiveTypefaceFactory();
        } else {
            sImpl = new BaseTypefaceImpl();
        }
        // Holds up to 16 typefaces; the section started above is ended once setup is done.
        sFontCache = new FontCacheLru(16);
        Trace.endSection();
    }

    public static Typeface loadFont(Context context, FontInfo fontInfo, Resources resources, int id, String name, int style, AndroidFontLoader_androidKt$loadAsync$2$1 callback) {
        Typeface resultTypeface;
        String cacheKey;
        boolean isAsync = false;
        if (fontInfo instanceof FontFamilyRequest) {
            List list;
            FontFamilyRequest fontFamilyRequest = (FontFamilyRequest) fontInfo;
            String familyName = fontFamilyRequest.systemFontFamily;
            // A null or empty family name skips the system lookup.
            if (familyName == null || familyName.isEmpty()) {
                resultTypeface = null;
            } else {
                resultTypeface = Typeface.create(familyName, 0);
                Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
                // When Typeface.create returns the default face, the named family is taken as
                // unavailable and the code falls through to fetching.
                if (resultTypeface != null && resultTypeface.equals(defaultTypeface)) {
                    resultTypeface = null;
                }
            }
            // A system family found by name is returned at once, without using or filling the LRU
            // cache below.
            if (resultTypeface != null) {
                if (callback != null) {
                    callback.callbackSuccessAsync(resultTypeface, null);
                }
                return resultTypeface;
            }
            // Having no callback means the caller waits for the result on this thread.
            boolean isBlocking = callback == null;
            Handler handler = ResourcesCompat.FontCallback.getHandler(null);
            ResultHolder resultHolder = new ResultHolder();
            resultHolder.callback = callback;
            // The request list holds the main request, plus the fallback when one is set;
            // requireNonNull rejects a null main request.
            FallbackFont fallbackFont = fontFamilyRequest.fallbackRequest;
            if (fallbackFont != null) {
                Object[] requests = {fontFamilyRequest.request, fallbackFont};
                ArrayList requestList = new ArrayList(2);
                for (int index = 0; index < 2; index++) {
                    Object request = requests[index];
                    Objects.requireNonNull(request);
                    requestList.add(request);
                }
                list = Collections.unmodifiableList(requestList);
            } else {
                Object[] requests = {fontFamilyRequest.request};
                ArrayList requestList = new ArrayList(1);
                Object request = requests[0];
                Objects.requireNonNull(request);
                requestList.add(request);
                list = Collections.unmodifiableList(requestList);
            }
            HandlerExecutor handlerExecutor = new HandlerExecutor(handler);
            LoadDispatcher loadDispatcher = new LoadDispatcher(resultHolder, handlerExecutor);
            if (isBlocking) {
                // Blocking loads accept only the single main request, so a fallback here throws.
                if (list.size() > 1) {
                    throw new IllegalArgumentException("Fallbacks with blocking fetches are not supported for performance reasons");
                }
                Object[] blockingRequests = {(FallbackFont) list.get(0)};
                ArrayList keyList = new ArrayList(1);
                Object blockingRequest = blockingRequests[0];
                Objects.requireNonNull(blockingRequest);
                keyList.add(blockingRequest);
                cacheKey = FontRepository.cacheKeyFor(Collections.unmodifiableList(keyList));
                resultTypeface = FontRepository.typefaceCache.get(cacheKey);
                if (resultTypeface != null) {
                    // A cache hit still goes through the handler executor, so the callback holder
                    // is notified on the handler's thread.
                    handlerExecutor.execute(new CallbackRunnable(0, resultHolder, resultTypeface));
                } else {
                    Object[] loadRequests = {blockingRequests[0]};
                    ArrayList loadList = new ArrayList(1);
                    Object loadRequest = loadRequests[0];
                    Objects.requireNonNull(loadRequest);
                    loadList.add(loadRequest);
                    // Loads on this thread, delivers the result through the dispatcher, then
                    // returns its typeface, which may be null.
                    FontLoadResult resultAndWaitBlocking = FontRepository.loadFontBlocking(cacheKey, context, Collections.unmodifiableList(loadList));
                    loadDispatcher.deliver(resultAndWaitBlocking);
                    resultTypeface = resultAndWaitBlocking.typeface;
                }
            } else {
                // The async key covers the whole list, so a request with a fallback and one
                // without get separate cache entries.
                cacheKey = FontRepository.cacheKeyFor(list);
                Typeface typeface = FontRepository.typefaceCache.get(cacheKey);
                if (typeface != null) {
                    handlerExecutor.execute(new CallbackRunnable(0, resultHolder, typeface));
                    // Otherwise resultTypeface stays null, the caller gets null, and the result
                    // arrives only through the callback.
                    resultTypeface = typeface;
                } else {
                    FontResultCallback fontResultCallback = new FontResultCallback(loadDispatcher, 0);
                    // pendingRequests is only read and changed under this lock, so one fetch is
                    // started per key while others queue their callbacks.
                    synchronized (FontRepository.lock) {
                        PendingRequestMap pendingRequestMap = FontRepository.pendingRequests;
                        ArrayList pending = (ArrayList) pendingRequestMap.get(cacheKey);
                        if (pending != null) {
                            // A fetch for this key is already running; just wait for its result.
                            pending.add(fontResultCallback);
                            isAsync = true;
                        } else {
                            ArrayList callbacks = new ArrayList();
                            callbacks.add(fontResultCallback);
                            // The first caller for a key creates the waiter list and is
                            // responsible for starting the fetch below.
                            pendingRequestMap.put(cacheKey, callbacks);
                        }
                    }
                    if (!isAsync) {
                        FontFetchTask fetchTask = new FontFetchTask(cacheKey, context, list);
                        ThreadPoolExecutor executor = FontRepository.executor;
                        FontResultCallback fetchCallback = new FontResultCallback(cacheKey, 1);
                        // The fetch reports back on this thread's looper, or on the main looper
                        // when this thread has none.
                        Handler callbackHandler = Looper.myLooper() == null ? new Handler(Looper.getMainLooper()) : new Handler();
                        FontFetchRunnable fontFetchRunnable = new FontFetchRunnable();
                        fontFetchRunnable.task = fetchTask;
                        fontFetchRunnable.callback = fetchCallback;
                        fontFetchRunnable.handler = callbackHandler;
                        executor.execute(fontFetchRunnable);
                    }
                }
            }
        } else {
            // Resource fonts are built synchronously by the API-specific implementation.
            resultTypeface = sImpl.createFromResourceFont(context, (ResourceFontRequest) fontInfo, resources);
            if (callback != null) {
                if (resultTypeface != null) {
                    callback.callbackSuccessAsync(resultTypeface, null);
                } else {
                    // A null result is reported to the callback as failure with code -3.
                    callback.callbackFailAsync(-3, null);
                }
            }
        }
        if (resultTypeface != null) {
            // Only non-null results are cached. For example, package "app", name "bold", style 1
            // and id 42 give the key "app-bold-1-42-0".
            sFontCache.put(createCacheKey(resources, id, name, style), resultTypeface);
        }
        return resultTypeface;
    }

    public static String createCacheKey(Resources resources, int id, String name, int style) {
        StringBuilder sb = new StringBuilder();
        // getResourcePackageName throws if id is not a valid resource id, so the id must exist in
        // these resources.
        sb.append(resources.getResourcePackageName(id));
        sb.append("-");
        sb.append(name);
        sb.append("-");
        sb.append(style);
        sb.append("-");
        sb.append(id);
        sb.append("-0");
        return sb.toString();
    }
}
