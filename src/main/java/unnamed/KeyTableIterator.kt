/*
 * Lazily yields a KeyTable's keys by scanning its control words, one long per eight slots, and
 * yielding a slot's key when its control byte is below 0x80.
 */
package unnamed

class KeyTableIterator(
    private val map: KeyTable,
) {
    operator fun iterator(): Iterator<Any?> = kotlin.sequences.iterator {
        val keys = map.keys
        val controlBytes = map.controlBytes
        val lastIndex = controlBytes.size - 2
        // Fewer than two control words leaves nothing to scan.
        if (lastIndex < 0) return@iterator
        var index = 0
        while (true) {
            var bits = controlBytes[index]
            // Skips groups in which every slot is empty or deleted
            val isNotEquals = (((bits.inv() shl 7) and bits) and -0x7f7f7f7f7f7f7f80L) !=
                -0x7f7f7f7f7f7f7f80L

            if (isNotEquals) {
                // The last group holds only 7 slots
                val bitCount = 8 - ((index - lastIndex).inv() ushr 31)
                for (bitStart in 0 until bitCount) {
                    if ((bits and 0xFFL) < 0x80L) {
                        // For example, group 2, slot 3 yields keys[19].
                        yield(keys[(index shl 3) + bitStart])
                    }
                    bits = bits shr 8
                }
                if (bitCount != 8) return@iterator
            }
            if (index == lastIndex) return@iterator
            index++
        }
    }
}
