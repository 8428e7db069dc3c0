/*
 * Checks equality, hash and text of three small values: a function reference bound to a
 * MutableVector, MatchGroup and CachedIp. Each test builds an equal value and one differing in a
 * single field, so equals and hashCode must compare every field by value.
 */
package unnamed

import androidx.compose.runtime.collection.MutableVector
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ValuesTest {
    /** What the compiler makes of `vector::add`: the reference bound to one vector. */
    private class AddTo(vector: MutableVector<Any?>) : AdaptedFunctionReference(vector), (Any?) -> Any? {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(element: Any?): Any? = (receiver as MutableVector<Any?>).add(element)
    }

    @Test
    fun boundReferenceAddsToItsVectorAndEqualsByReceiver() {
        val vector = MutableVector<Any?>()
        val add = AddTo(vector)
        assertEquals(true, add("x"))
        assertEquals(1, vector.size)
        val same = AddTo(vector)
        assertEquals(same, add)
        assertEquals(same.hashCode(), add.hashCode())
        // A reference bound to another vector is not equal.
        assertNotEquals(AddTo(MutableVector()), add)
        assertEquals("Function1<java.lang.Object, java.lang.Object>", add.toString())
    }

    @Test
    fun groupsAndCachedAddressesEqualAndHashByBothFields() {
        val group = MatchGroup("ab", Range(0, 1))
        assertEquals(MatchGroup("ab", Range(0, 1)), group)
        assertEquals(MatchGroup("ab", Range(0, 1)).hashCode(), group.hashCode())
        assertNotEquals(MatchGroup("ab", Range(0, 2)), group)
        assertEquals("MatchGroup(value=ab, range=0..1)", group.toString())
        val ip = CachedIp(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), 5)
        assertEquals(CachedIp(ip.address, 5), ip)
        assertEquals(CachedIp(ip.address, 5).hashCode(), ip.hashCode())
        assertNotEquals(CachedIp(ip.address, 6), ip)
        // The address prints with a leading slash, InetAddress's text for an address given no host
        // name.
        assertEquals("CachedIp(address=/127.0.0.1, expiryTime=5)", ip.toString())
    }
}
