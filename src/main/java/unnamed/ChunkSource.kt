/*
 * Allocates the backing arrays of an open-addressing table: control words and a parallel array of
 * slot values. Subclasses give those arrays set or map names, and a sink records which slot a scan
 * is emitting.
 */
package unnamed

/**
 * A slot table: one control byte per slot, eight to a word in [words], lowest byte first (below
 * 0x80 a full slot, 0x80 an empty one), and the slots' values in [chunks]. A table holds 2^n - 1
 * slots, at least 7, so the last scanned word has 7 of them and one more word follows; with no
 * capacity it is one empty word.
 */
open class ChunkSource(capacity: Int) {
    @JvmField var words: LongArray
    @JvmField var chunks: Array<Any?>

    init {
        // Capacity is rounded up to 2^n - 1 with a floor of 7. Capacity 10 has 28 leading zeros
        // and -1 ushr 28 = 15 slots; capacity 3 gives 3, raised to 7.
        val slots = if (capacity <= 0) 0 else maxOf(7, -1 ushr Integer.numberOfLeadingZeros(capacity))
        // 15 slots need (15 + 1) / 8 + 1 = 3 words and 7 slots need 2. Every word, spare bytes
        // included, starts as EMPTY_WORD.
        words = LongArray(if (slots == 0) 1 else (slots + 1) / 8 + 1) { EMPTY_WORD }
        chunks = arrayOfNulls(slots)
    }

    private companion object {
        const val EMPTY_WORD = -0x7f7f7f7f7f7f7f80L
    }
}

/** A slot table seen as a set's keys. */
class KeyTable(capacity: Int) : ChunkSource(capacity) {
    val keys: Array<Any?> get() = chunks
    val controlBytes: LongArray get() = words
}

/** A slot table seen as a map's keys. */
class MapHolder<K : Any, V : Any>(capacity: Int) : ChunkSource(capacity) {
    @Suppress("UNCHECKED_CAST")
    val slots: Array<K> get() = chunks as Array<K>
}

/** Where a scan records the index of the chunk it is emitting. */
class ChunkSink {
    /**
     * Stays -1 until a scan records an index.
     */
    var currentIndex: Int = -1
}
