package unnamed;

/** Result helpers, under the name the gateway lambdas use. */
public final class fb extends ResultKt {
}
