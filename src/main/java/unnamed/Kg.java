package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Handler choice of the font callbacks. */
public final class Kg {
    /** The given handler, or one on the main looper when it is null. */
    public static Handler getHandler(Handler handler) {
        return handler == null ? new Handler(Looper.getMainLooper()) : handler;
    }
}
