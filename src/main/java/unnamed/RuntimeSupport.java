package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runtime constants and the emoji font start. */
public abstract class RuntimeSupport {
    /** No continuations to resume. */
    public static final Resumable[] NO_RESUMABLES = new Resumable[0];

    /** Reports the emoji font start to the log. */
    public static final Platform defaultCallback = new Platform();

    /**
     * Runs the emoji font load on runner; the font itself loads on a thread of its own, which ends
     * after reporting to callback. The flag is the caller's and changes nothing here.
     */
    public static void launch(Context context, Executor runner, Platform callback, boolean flag) {
        ChannelFactory report = new ChannelFactory();
        report.emojiReport = callback;
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        runner.execute(new EmojiFontTask(new FontRequestHolder(context), report, executor));
    }
}
