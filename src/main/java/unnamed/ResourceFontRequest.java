package unnamed;

/** Font files kept as resources, loaded together as one family. */
public final class ResourceFontRequest implements FontInfo {
    public final int[] resourceIds;

    public ResourceFontRequest(int... resourceIds) {
        this.resourceIds = resourceIds;
    }
}
