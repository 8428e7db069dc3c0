package unnamed;

/** A font to load: a family request (FontFamilyRequest) or resource fonts (ResourceFontRequest). */
public interface FontInfo {
}
