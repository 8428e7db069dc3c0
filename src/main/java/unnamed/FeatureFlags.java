/*
 * Decided once at class load; later reads get the cached flag without checking again.
 */
package unnamed;

import org.conscrypt.Conscrypt;

/** Whether Conscrypt can serve TLS here: its native library loads and its version is at least 2.1.0. */
public abstract class FeatureFlags {
    public static final boolean enabled = Conscrypt.isAvailable() && ConscryptUtil.isConscryptVersionValid();
}
