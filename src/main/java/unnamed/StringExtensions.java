/*
 * A static wrapper that answers whether value ends with suffix through String.endsWith.
 */
package unnamed;

/** String helpers. */
public abstract class StringExtensions {
    public static boolean endsWith(String value, String suffix) {
        return value.endsWith(suffix);
    }
}
