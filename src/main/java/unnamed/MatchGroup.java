/*
 * Value type that pairs a matched string with its range. Equality, the hash and the text form all
 * derive from both fields, so two groups are equal only when their values and their ranges are
 * both equal.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class MatchGroup {
    public final Range range;
    public final String value;

    public MatchGroup(String value, Range range) {
        this.value = value;
        this.range = range;
    }

    @Override
    public String toString() {
        return "MatchGroup(value=" + this.value + ", range=" + this.range + ")";
    }

    @Override
    public int hashCode() {
        // Both fields must be non-null here, because calling hashCode on a null field throws
        // NullPointerException.
        return (this.value.hashCode() * 31) + this.range.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MatchGroup)) {
            return false;
        }
        MatchGroup matchGroup = (MatchGroup) other;
        if (!Intrinsics.areEqual(this.value, matchGroup.value) || !Intrinsics.areEqual(this.range, matchGroup.range)) {
            return false;
        }
        return true;
    }
}
