/*
 * Wraps a Kotlin declaration container and passes equality, hashing and printing to it, so
 * wrappers of equal containers act as the same map key.
 */
package unnamed;

import kotlin.reflect.KDeclarationContainer;

/** Where a callable is declared (a class or a package), held as Kotlin's own container. */
public class DeclarationContainer {
    public final KDeclarationContainer container;

    public DeclarationContainer(KDeclarationContainer container) {
        this.container = container;
    }

    @Override
    public boolean equals(Object other) {
        // Only instanceof is checked, so a subclass wrapper equals a plain wrapper of the same
        // container.
        return other instanceof DeclarationContainer && container.equals(((DeclarationContainer) other).container);
    }

    @Override
    public int hashCode() {
        return container.hashCode();
    }

    @Override
    public String toString() {
        return container.toString();
    }
}
