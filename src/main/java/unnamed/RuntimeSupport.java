package unnamed;

/** Runtime constants and the emoji font start. */
public abstract class RuntimeSupport {
    /** No continuations to resume. */
    public static final Resumable[] NO_RESUMABLES = new Resumable[0];
}
