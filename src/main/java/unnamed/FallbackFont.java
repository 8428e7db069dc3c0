/*
 * Describes one provider font request and derives its cache id.
 */
package unnamed;

/** A downloadable font: the query a font provider (a content provider) answers with font files. */
public final class FallbackFont {
    public final String providerAuthority;
    public final String query;
    /** Names the request in cache keys. */
    public final String id;

    public FallbackFont(String providerAuthority, String query) {
        this.providerAuthority = providerAuthority;
        this.query = query;
        // Authority and query are joined with a hyphen, so authority a.b and query q give a.b-q.
        this.id = providerAuthority + "-" + query;
    }
}
