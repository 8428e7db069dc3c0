package unnamed;

/** The hash step of HashCodes under the name the function references use. */
public abstract class HashHelper extends HashCodes {
}
