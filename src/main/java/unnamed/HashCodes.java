/*
 * Example: hash 1, a value hashing to 5 and multiplier 31 give 186. Overflow wraps.
 */
package unnamed;

/** One step of a 31-based hash: adds the value's hash to the running one, then multiplies. */
public abstract class HashCodes {
    public static int combine(Object value, int hash, int multiplier) {
        return (hash + value.hashCode()) * multiplier;
    }
}
