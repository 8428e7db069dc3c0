/*
 * A bound function reference that always describes the one-argument method "add" of MutableVector,
 * with signature "add(Ljava/lang/Object;)Z", on the receiver passed to the constructor. Equality
 * and hashing cover every identifying field, so two references are equal only when they share
 * receiver, owner, name, signature, top-level flag, arity and flags. getOwner turns the stored
 * class into a reflection container, and toString hands rendering to ReflectionRenderer.
 */
package unnamed;

import androidx.compose.runtime.collection.MutableVector;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public abstract class AdaptedFunctionReference implements FunctionWithArity, Serializable {
    protected final Object receiver;
    private final Class owner;
    private final String name;
    private final String signature;
    private final boolean isTopLevel;
    private final int arity;
    private final int flags;

    public AdaptedFunctionReference(Object receiver) {
        this.receiver = receiver;
        this.owner = MutableVector.class;
        this.name = "add";
        this.signature = "add(Ljava/lang/Object;)Z";
        this.isTopLevel = false;
        this.arity = 1;
        this.flags = 4;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    /**
     * A null owner yields null; a top-level owner is wrapped as a package; any other owner is
     * resolved to its class object through ReflectionSupport.
     */
    public DeclarationContainer getOwner() {
        Class ownerClass = this.owner;
        if (ownerClass == null) {
            return null;
        } else if (this.isTopLevel) {
            return new PackageReference(ownerClass);
        } else {
            return ReflectionSupport.getOrCreateKotlinClass(ownerClass);
        }
    }

    @Override
    public int hashCode() {
        // Each field is folded in with multiplier 31, and a null receiver or owner contributes 0;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int hashCode = (this.receiver != null ? this.receiver.hashCode() : 0) * 31;
        hashCode = (hashCode + (this.owner != null ? this.owner.hashCode() : 0)) * 31;
        hashCode = HashHelper.combine(this.name, hashCode, 31);
        hashCode = HashHelper.combine(this.signature, hashCode, 31);
        int topLevelHash = this.isTopLevel ? 1231 : 1237;
        return ((hashCode + topLevelHash) * 31 + this.arity) * 31 + this.flags;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AdaptedFunctionReference)) {
            return false;
        } else {
            AdaptedFunctionReference that = (AdaptedFunctionReference)other;
            // The primitive fields are compared first because that is cheap; receiver and owner
            // use null-safe comparison, while name and signature can be dereferenced directly
            // because the only constructor sets them to non-null literals.
            return this.isTopLevel == that.isTopLevel && this.arity == that.arity && this.flags == that.flags && Intrinsics.areEqual(this.receiver, that.receiver) && Intrinsics.areEqual(this.owner, that.owner) && this.name.equals(that.name) && this.signature.equals(that.signature);
        }
    }

    @Override
    public String toString() {
        return ReflectionRenderer.renderLambdaToString(this);
    }
}
