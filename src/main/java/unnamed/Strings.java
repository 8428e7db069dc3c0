/*
 * Static wrappers over Kotlin's StringsKt: a contains that can ignore case, and a trim that
 * returns the text without leading and trailing whitespace as a CharSequence.
 */
package unnamed;

import kotlin.text.StringsKt;

/** String helpers. */
public abstract class Strings {
    public static boolean contains(CharSequence value, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(value, other, ignoreCase);
    }

    public static CharSequence trim(String value) {
        return StringsKt.trim(value);
    }
}
