/*
 * Emits to a flow collector every key whose slot is marked occupied in the holder's control words,
 * in slot order.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class KeyCollector<K : Any, out V : Any>(private val map: MapHolder<K, V>) {
    suspend fun collect(collector: FlowCollector<K>) {
        with(map) {
            val slots = slots
            val words = words
            val last = words.size - 2
            if (last < 0) return
            for (w in 0..last) {
                var word = words[w]
                // Skip words in which no slot is occupied
                if ((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                    val bs =
                        (8 - ((w - last).inv() ushr 31))
                    for (i in 0 until bs) {
                        // A clear high bit marks an occupied slot
                        if (word and 0xFFL < 128L) {
                            collector.emit(slots[(w shl 3) + i])
                        }
                        word = word shr 8
                    }
                    if (bs != 8) return
                }
            }
        }
    }
}
