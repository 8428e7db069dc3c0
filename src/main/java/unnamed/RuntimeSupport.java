package unnamed;

/** Runtime constants and the emoji font start. */
public abstract class RuntimeSupport {
}
