package unnamed;

/** Flow sentinels and fused emission; also the base of the platform typeface implementations. */
public abstract class CoroutineUtils {
}
