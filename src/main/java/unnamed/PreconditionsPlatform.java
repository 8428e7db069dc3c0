package unnamed;

/** Argument checks of the path iterator. */
public final class PreconditionsPlatform {
    /** Rejects a conic evaluation other than 0 (conics kept) or 1 (conics as quadratics). */
    public static void requireValidEnum(int value, String name) {
        if (value != 0 && value != 1) {
            throw new IllegalArgumentException(name + " must be 0 or 1, was " + value);
        }
    }
}
