package unnamed;

import kotlin.jvm.internal.Reflection;

/** Kotlin class lookup through the standard library's reflection entry point. */
public abstract class ReflectionSupport {
    public static DeclarationContainer getOrCreateKotlinClass(Class jClass) {
        return new DeclarationContainer(Reflection.getOrCreateKotlinClass(jClass));
    }
}
