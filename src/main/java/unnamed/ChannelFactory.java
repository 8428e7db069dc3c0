package unnamed;

/** Receiver of the dashboard's gateway ping, and callback of the emoji font load. */
public class ChannelFactory {
}
