/*
 * Marks a stream closed once, under its own lock, and queues the reset frame on the connection's
 * timer thread.
 */
package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.TimerTask;

import okhttp3.internal.http2.ErrorCode;

/** A stream on an HTTP/2 connection; closing it sends RST_STREAM with the error code. */
public final class Http2Stream {
    public final Http2Connection connection;
    public final int streamId;
    private boolean closed;

    public Http2Stream(Http2Connection connection, int streamId) {
        this.connection = connection;
        this.streamId = streamId;
    }

    /** Closes the stream with an error code, sent on the writer's thread; only the first close counts. */
    public void closeLater(int errorCode) {
        // Only the flag is checked and set under the lock. The write happens later on the timer
        // thread, outside it.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        // The compiled callers pass an ErrorCode as its ordinal + 1 (PingTask's 9 is CANCEL), not its wire code.
        ErrorCode code = ErrorCode.values()[errorCode - 1];
        // Valid codes run from 1 to the number of ErrorCode constants. Delay 0 runs the write as
        // soon as the timer thread reaches it, after any writes queued earlier.
        connection.taskQueue.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    connection.writer.rstStream(streamId, code);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }, 0L);
    }
}
