// Stand-in for Compose runtime's MutableVector (androidx.compose.runtime.collection): a growable
// vector with the members AdaptedFunctionReference and its callers use.
package androidx.compose.runtime.collection

/**
 * Has only add and size, unlike Compose's full vector.
 */
class MutableVector<T> {
    private var content = arrayOfNulls<Any?>(16)

    var size = 0
        private set

    /** Appends [element], growing the storage when full; always true. */
    fun add(element: T): Boolean {
        if (size == content.size) content = content.copyOf(size * 2)
        content[size++] = element
        return true
    }
}
