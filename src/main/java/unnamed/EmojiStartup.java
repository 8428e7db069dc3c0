package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EmojiStartup implements Runnable {
   public final int mode;
   public final Context context;

   public EmojiStartup(Context context, int mode) {
      this.mode = mode;
      this.context = context;
   }

   @Override
   public final void run() {
      // Mode 0 only schedules the work; any other mode does it on the calling thread.
      switch(this.mode) {
      case 0:
         // Re-runs this task in mode 1 on a single background thread.
         (new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())).execute(new EmojiStartup(this.context, 1));
         break;
      default:
         TaskRunner runner = new TaskRunner();
         Platform callback = RuntimeSupport.defaultCallback;
         RuntimeSupport.launch(this.context, runner, callback, false);
      }

   }
}
