package unnamed;

/** Flow sentinels and fused emission; also the base of the platform typeface implementations. */
public abstract class CoroutineUtils {
    /** A distinct operator's previous value before the first one. */
    public static final Object NONE = new Object();

    /** What a claimed slot holds. */
    public static final Object SENTINEL = new Object();

    /** Emission in another context without dispatching; a suspend call from Kotlin. */
    public static final FusedEmit emitFused = new FusedEmit();
}
