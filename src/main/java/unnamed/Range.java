package unnamed;

import kotlin.ranges.IntRange;

/** A closed range of ints (first..last), held as Kotlin's IntRange for equality, hash and text. */
public final class Range {
    public final IntRange ints;

    public Range(int first, int last) {
        this.ints = new IntRange(first, last);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Range && ints.equals(((Range) other).ints);
    }

    @Override
    public int hashCode() {
        return ints.hashCode();
    }

    @Override
    public String toString() {
        return ints.toString();
    }
}
