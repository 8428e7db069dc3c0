/*
 * Builds the emoji font setup from an installed content provider that answers the emoji-font
 * intent, querying it for a fixed font name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/** Finds the emoji font's provider: a content provider that answers the LOAD_EMOJI_FONT intent. */
public final class EmojiConfigFactory {
    /** Null when no provider answers. */
    public static EmojiFontConfig create(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        List<ResolveInfo> providers = context.getPackageManager().queryIntentContentProviders(intent, 0);
        // With no provider there is no config, so callers must handle null.
        if (providers.isEmpty()) {
            return null;
        }
        // With several providers, the first one the package manager returns is used.
        FallbackFont request = new FallbackFont(providers.get(0).providerInfo.authority, "emojicompat-emoji-font");
        return new EmojiFontConfig(new FontLoader(context, request));
    }
}
