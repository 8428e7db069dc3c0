package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.TimerTask;

/** Writes one PING frame with the given payload on the connection. */
public final class PingRunnable extends TimerTask {
    public final String name;
    private final Http2Connection connection;
    private final int payload;

    public PingRunnable(String name, Http2Connection connection, int payload) {
        this.name = name;
        this.connection = connection;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            connection.writer.ping(false, payload, 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
