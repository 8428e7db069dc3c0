package unnamed;

/** The Unit value under the name the decompiled code uses. */
public final class Gj {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private Gj() {
    }
}
