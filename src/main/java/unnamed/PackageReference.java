package unnamed;

import kotlin.jvm.internal.Reflection;

/** The package (file facade class) that top-level callables are declared in. */
public final class PackageReference extends DeclarationContainer {
    public PackageReference(Class jClass) {
        super(Reflection.getOrCreateKotlinPackage(jClass));
    }
}
