/*
 * Builds one Typeface from raw font buffers with the API 29 font classes. The first buffer starts
 * a FontFamily, the rest join it, and the family becomes the typeface's custom fallback chain.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/** Typefaces from API 29: the public Font, FontFamily and CustomFallbackBuilder calls. */
public final class ApiQTypefaceImpl extends BaseTypefaceImpl {
    @Override
    public Typeface createFromBuffers(List<ByteBuffer> fonts) {
        try {
            FontFamily.Builder family = null;
            for (ByteBuffer buffer : fonts) {
                // A buffer that Font.Builder cannot read throws IOException, and the whole call
                // returns null.
                Font font = new Font.Builder(buffer).build();
                if (family == null) {
                    family = new FontFamily.Builder(font);
                } else {
                    family.addFont(font);
                }
            }
            return new Typeface.CustomFallbackBuilder(family.build()).build();
        } catch (IOException e) {
            return null;
        }
    }
}
