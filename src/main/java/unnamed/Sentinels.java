package unnamed;

/**
 * Loading this class runs the ChunkSource constructor once, with ZERO.
 */
public abstract class Sentinels {
   public static final int ZERO = 0;

   static {
      // The created instance is not kept.
      new ChunkSource(ZERO);
   }
}
