package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.util.List;

/** Flow sentinels and fused emission; also the base of the platform typeface implementations. */
public abstract class CoroutineUtils {
    /** A distinct operator's previous value before the first one. */
    public static final Object NONE = new Object();

    /** What a claimed slot holds. */
    public static final Object SENTINEL = new Object();

    /** Emission in another context without dispatching; a suspend call from Kotlin. */
    public static final FusedEmit emitFused = new FusedEmit();

    /** The typeface of the request's resource fonts, or null when one fails to load. */
    public abstract Typeface createFromResourceFont(Context context, ResourceFontRequest request, Resources resources);

    /** A typeface of one family of these font files, or null when they fail to load. */
    public abstract Typeface createFromBuffers(List<ByteBuffer> fonts);
}
