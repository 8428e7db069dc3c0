/*
 * Static helpers that check the runtime Conscrypt version and read a shared feature flag.
 */
package unnamed;

import org.conscrypt.Conscrypt;

public abstract class ConscryptUtil {
    // True when the Conscrypt version is at least 2.1.0.
    public static boolean isConscryptVersionValid() {
        Conscrypt.Version version = Conscrypt.version();
        // Worked cases: 2.0.9 gives minor 0, so 0 > 1 is false; 2.1.0 gives patch 0 >= 0, true;
        // 1.9.9 gives 1 > 2, false.
        return version.major() == 2 ? version.minor() == 1 ? version.patch() >= 0 : version.minor() > 1 : version.major() > 2;
    }

    public static boolean isFeatureEnabled() {
        return FeatureFlags.enabled;
    }
}
