/*
 * Carries the font loader the emoji setup uses, built by EmojiConfigFactory.
 */
package unnamed;

/** The emoji font's loader. */
public final class EmojiFontConfig {
    public final FontLoader loader;

    public EmojiFontConfig(FontLoader loader) {
        this.loader = loader;
    }
}
