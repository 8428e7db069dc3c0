/*
 * Holds the three parts exactly as given, with no checks or defaults. Callers read the public
 * final fields directly to choose between the system family and the downloadable requests.
 */
package unnamed;

/** A font family: a system family name, else a downloadable request with an optional fallback. */
public final class FontFamilyRequest implements FontInfo {
    public final String systemFontFamily;
    public final FallbackFont request;
    public final FallbackFont fallbackRequest;

    public FontFamilyRequest(String systemFontFamily, FallbackFont request, FallbackFont fallbackRequest) {
        this.systemFontFamily = systemFontFamily;
        this.request = request;
        this.fallbackRequest = fallbackRequest;
    }
}
