/*
 * Carries its value untyped, so the reader must cast it back to what was stored.
 */
package unnamed;

/** One value handed on: the emoji load's Context, or a lifecycle fragment's AppLifecycleTracker. */
public final class FontRequestHolder {
    public final Object value;

    public FontRequestHolder(Object value) {
        this.value = value;
    }
}
