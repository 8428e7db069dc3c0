package unnamed;

/** Immutable wrapper around a single value. */
public final class ValueHolder {
    public final HeldValue value;

    /**
     * The value is stored as given; null is not rejected here.
     */
    public ValueHolder(HeldValue value) {
        this.value = value;
    }
}
