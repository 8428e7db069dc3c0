package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.util.List;

/** Flow sentinels and fused emission; also the base of the platform typeface implementations. */
public abstract class CoroutineUtils {
    /** The typeface of the request's resource fonts, or null when one fails to load. */
    public abstract Typeface createFromResourceFont(Context context, ResourceFontRequest request, Resources resources);

    /** A typeface of one family of these font files, or null when they fail to load. */
    public abstract Typeface createFromBuffers(List<ByteBuffer> fonts);
}
