package unnamed;

/** Result helpers, under the name the gateway lambdas use. */
public final class fb extends ResultKt {
    /** Reads the gateway's status page; see ResponseParser. */
    public static GatewayInfo parseGatewayInfo(String body) {
        return ResponseParser.INSTANCE.parse(body);
    }
}
