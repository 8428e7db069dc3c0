package unnamed;

import android.content.Context;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Loads the emoji font config on run and reports any failure to callback, shutting executor down
 * on failure.
 */
public final class EmojiFontTask implements Runnable {
   public final FontRequestHolder config;
   public final ChannelFactory callback;
   public final ThreadPoolExecutor executor;

   public EmojiFontTask(FontRequestHolder config, ChannelFactory callback, ThreadPoolExecutor executor) {
      this.config = config;
      this.callback = callback;
      this.executor = executor;
   }

   @Override
   public final void run() {
      FontRequestHolder config = this.config;
      ChannelFactory callback = this.callback;
      ThreadPoolExecutor executor = this.executor;

      try {
         EmojiFontConfig fontConfig = EmojiConfigFactory.create((Context) config.value);
         if (fontConfig == null) {
            throw new RuntimeException("EmojiCompat font provider not available on this device.");
         }

         // Assumes the loader is a FontLoader; any other type throws here and ends in the catch
         // below.
         FontLoader loader = (FontLoader) fontConfig.loader;
         // The executor is set under the loader's lock so other holders of that lock see it.
         synchronized (loader.lock) {
            loader.executor = executor;
         }

         fontConfig.loader.load(new FontLoadCallback(callback, executor));
      } catch (Throwable e) {
         callback.onFailure(e);
         executor.shutdown();
      }
   }
}
