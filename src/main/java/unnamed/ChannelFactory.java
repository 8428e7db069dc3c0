/*
 * Forwards the emoji font load's outcome to a replaceable reporter: a loaded typeface to
 * onEmojiLoaded, a failure to onEmojiFailed.
 */
package unnamed;

import android.graphics.Typeface;

/** Receiver of the dashboard's gateway ping, and callback of the emoji font load. */
public class ChannelFactory {
    /** Where the emoji font load reports. */
    public Platform emojiReport = RuntimeSupport.defaultCallback;

    /**
     * emojiReport is read on each call, so a reporter assigned later still gets the result.
     */
    public void onLoaded(Typeface typeface) {
        emojiReport.onEmojiLoaded(typeface);
    }

    public void onFailure(Throwable e) {
        emojiReport.onEmojiFailed(e);
    }
}
