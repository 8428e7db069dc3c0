/*
 * Watchdog for one HTTP/2 stream. When its timeout fires, it closes the stream with code 9 and
 * schedules a ping on the owning connection unless a ping is already unanswered. throwIfTimedOut
 * turns an elapsed timeout into a SocketTimeoutException.
 */
package unnamed;

import java.net.SocketTimeoutException;

public final class PingTask extends WatchdogTimeout {
    public final Http2Stream stream;

    public PingTask(Http2Stream stream) {
        this.stream = stream;
    }

    @Override
    public final void onTimedOut() {
        // The close is queued through closeLater, not done inline.
        this.stream.closeLater(9);
        Http2Connection conn = this.stream.connection;
        synchronized (conn) {
            // Fewer pongs than pings means an earlier ping is still unanswered, so no second ping
            // is sent.
            if (conn.pongCount < conn.pingCount) {
                return;
            }
            conn.pingCount++;
            // The ping count and deadline are set under the connection lock, so concurrent
            // timeouts cannot both pass the check above; the deadline is one second from now.
            conn.pingDeadlineNanos = System.nanoTime() + 1000000000L;
        }
        // The ping is scheduled outside the lock, to run at once on the connection's task queue.
        conn.taskQueue.schedule(new PingRunnable(conn.name + " ping", conn, 0), 0L);
    }

    public final void throwIfTimedOut() {
        try {
            // The SocketTimeoutException thrown here is caught below and rethrown unchanged
            // through rethrow.
            if (this.hasTimedOutOnExit()) {
                throw new SocketTimeoutException("timeout");
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
