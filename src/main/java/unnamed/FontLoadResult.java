/*
 * An immutable pair read through its public fields. FontRepository fails with 1, -1, -3 or a
 * provider's own code.
 */
package unnamed;

import android.graphics.Typeface;

/** A font load's outcome: the typeface with result 0, or null with a failure code. */
public final class FontLoadResult {
    public final Typeface typeface;
    public final int result;

    public FontLoadResult(Typeface typeface, int result) {
        this.typeface = typeface;
        this.result = result;
    }
}
