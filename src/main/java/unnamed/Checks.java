/*
 * Static wrappers over Kotlin's Intrinsics, so Java code runs the same null and equality checks
 * Kotlin inserts.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** Parameter, value and equality checks. */
public abstract class Checks {
    public static void checkParameter(Object value, String name) {
        // Throws NullPointerException naming the parameter when value is null.
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkValue(Object value, String name) {
        Intrinsics.checkNotNull(value, name);
    }

    public static boolean areEqual(Object first, Object second) {
        // Null-aware: two nulls are equal; otherwise first.equals(second) decides.
        return Intrinsics.areEqual(first, second);
    }
}
