package unnamed;

import android.graphics.Typeface;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the encoded default gateway profile. The encoded values are not shipped with this source,
 * so xorDecode yields an empty string for each; the profile the app uses is set at run time
 * (Config.withBaseUrl, or the full Config constructor).
 */
public class Platform {
    public static final Platform instance = new Platform();
    public static final byte[] defaultBaseUrl = new byte[0];
    public static final byte[] defaultLoginPath = new byte[0];
    public static final byte[] defaultLogoutPath = new byte[0];
    public static final byte[] defaultLoginMode = new byte[0];
    public static final byte[] defaultModeParam = new byte[0];
    public static final byte[] rootSuffix = new byte[0];
    public static final byte[] statusSuffix = new byte[0];

    /** Gateway addresses the probe tries after the profile's and the Wi-Fi router's. */
    public static List<String> fallbackUrls() {
        return Arrays.asList("http://172.16.16.16:8090", "http://10.0.0.1:8090");
    }

    public static String xorDecode(Platform platform, byte[] encoded) {
        return "";
    }

    /** Reports a loaded emoji font to the log. */
    public void onEmojiLoaded(Typeface typeface) {
        Log.i("EmojiStartup", "Emoji font loaded: " + typeface);
    }

    /** Reports an emoji font that failed to load to the log. */
    public void onEmojiFailed(Throwable e) {
        Log.w("EmojiStartup", "Emoji font failed to load", e);
    }
}
