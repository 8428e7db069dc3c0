/*
 * Holds the writer and the single timer thread its frames go out on. Streams schedule their writes
 * there, so frames never interleave.
 */
package unnamed;

import java.util.Timer;

import okhttp3.internal.http2.Http2Writer;
import okio.BufferedSink;

/**
 * An HTTP/2 connection's writing side: frames go out through OkHttp's Http2Writer on the task
 * queue's thread. Pings sent, pongs received and the pong deadline are kept under its lock.
 */
public final class Http2Connection {
    public final String name;
    public final Http2Writer writer;
    public final Timer taskQueue;
    public int pingCount;
    public int pongCount;
    public long pingDeadlineNanos;

    public Http2Connection(String name, BufferedSink sink) {
        this.name = name;
        this.writer = new Http2Writer(sink, true);
        // A daemon timer, so it does not keep the process alive. Its thread is named after the
        // connection.
        this.taskQueue = new Timer(name + " writer", true);
    }
}
