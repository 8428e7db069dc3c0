package androidx.compose.ui.text.font;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.Continuation;

/**
 * Stand-in for Compose UI's font-load callback (Compose for Android is not served): resumes the
 * coroutine that waits for a font with the typeface, or with a failure that names the reason.
 */
public final class AndroidFontLoader_androidKt$loadAsync$2$1 {
    private final Continuation<? super Typeface> continuation;

    public AndroidFontLoader_androidKt$loadAsync$2$1(Continuation<? super Typeface> continuation) {
        this.continuation = continuation;
    }

    /** Resumes with the typeface on handler's thread, or on the main thread when handler is null. */
    public void callbackSuccessAsync(Typeface typeface, Handler handler) {
        post(handler, typeface);
    }

    /** Resumes with an IllegalStateException naming the reason. */
    public void callbackFailAsync(int reason, Handler handler) {
        post(handler, kotlin.ResultKt.createFailure(new IllegalStateException("Unable to load font (reason=" + reason + ")")));
    }

    private void post(Handler handler, Object result) {
        (handler != null ? handler : new Handler(Looper.getMainLooper())).post(() -> continuation.resumeWith(result));
    }
}
