/*
 * Lets a list built from an Iterable be presized so it need not regrow.
 */
package unnamed

/** Initial capacity for a list built from items: their count when known, else 10. */
object CollectionSizes {
    @JvmStatic
    fun of(items: Iterable<*>): Int = if (items is Collection<*>) items.size else 10
}
