package unnamed;

import androidx.compose.ui.text.font.AndroidFontLoader_androidKt$loadAsync$2$1;

/** The caller's callback of one font load; null for a blocking load. */
public final class ResultHolder {
    public AndroidFontLoader_androidKt$loadAsync$2$1 callback;
}
