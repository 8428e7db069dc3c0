/*
 * Delivers a font-load outcome to the Compose font loader's async callback when run. The callback
 * is read from the holder at run time, not at construction, so a callback that is null by then
 * gets nothing.
 */
package unnamed;

import android.graphics.Typeface;

import androidx.compose.ui.text.font.AndroidFontLoader_androidKt$loadAsync$2$1;

/** Tells the holder's callback, if any: kind 0 a loaded typeface, any other kind a failure code. */
public final class CallbackRunnable implements Runnable {
    private final int kind;
    private final ResultHolder holder;
    private final Object value;

    public CallbackRunnable(int kind, ResultHolder holder, Object value) {
        this.kind = kind;
        this.holder = holder;
        this.value = value;
    }

    @Override
    public void run() {
        AndroidFontLoader_androidKt$loadAsync$2$1 callback = holder.callback;
        if (callback == null) {
            return;
        }
        // The value must be a Typeface for kind 0 and an Integer otherwise, or the cast throws
        // ClassCastException.
        if (kind == 0) {
            callback.callbackSuccessAsync((Typeface) value, null);
        } else {
            callback.callbackFailAsync((Integer) value, null);
        }
    }
}
