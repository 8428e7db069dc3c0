package unnamed;

/** The kind of one path segment a path iterator returns; DONE after the last. */
public enum PathSegmentType {
    MOVE, LINE, QUADRATIC, CONIC, CUBIC, CLOSE, DONE
}
