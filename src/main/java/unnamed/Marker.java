package unnamed;

/** Selects the defaults constructor of Config; never instantiated. */
public final class Marker {
    private Marker() {
    }
}
