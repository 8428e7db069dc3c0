package unnamed;

import kotlin.text.StringsKt;

/** Character-sequence helpers. */
public abstract class Di {
    public static CharSequence trim(String value) {
        return StringsKt.trim(value);
    }

    public static int indexOf(CharSequence value, char c, int startIndex, boolean ignoreCase, int defaults) {
        return StringsKt.indexOf(value, c, startIndex, ignoreCase);
    }
}
