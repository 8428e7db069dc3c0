/*
 * Immutable value pairing a resolved InetAddress with an expiry time, with equality, hashing and
 * text built from both fields.
 */
package unnamed;

import java.net.InetAddress;

import kotlin.jvm.internal.Intrinsics;

public final class CachedIp {
    public final InetAddress address;
    public final long expiryTime;

    public CachedIp(InetAddress address, long expiryTime) {
        this.address = address;
        this.expiryTime = expiryTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CachedIp)) {
            return false;
        }
        CachedIp cachedIp = (CachedIp) obj;
        // Two entries are equal only when both the address and the exact expiry value match.
        return Intrinsics.areEqual(this.address, cachedIp.address) && this.expiryTime == cachedIp.expiryTime;
    }

    @Override
    public final int hashCode() {
        // Multiplies the address hash by 31 and adds the expiry hash; a null address would throw
        // here even though equals tolerates it.
        return Long.hashCode(this.expiryTime) + (this.address.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "CachedIp(address=" + this.address + ", expiryTime=" + this.expiryTime + ")";
    }
}
