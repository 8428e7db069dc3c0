package unnamed

import kotlinx.coroutines.flow.FlowCollector

// Emits every chunk whose control byte is below 0x80; sink.currentIndex holds its index while it is emitted.
// `8 - ((...).inv() ushr 31)` scans 7 bytes of the last word and 8 bytes of every other word.
internal suspend fun scanChunks(source: ChunkSource, sink: ChunkSink, collector: FlowCollector<Any?>) {
    val words = source.words
    // The final word in the array is never scanned, and fewer than two words emit nothing.
    val lastWordIndex = words.size - 2
    if (lastWordIndex < 0) return
    for (wordIndex in 0..lastWordIndex) {
        var word = words[wordIndex]
        // skips words in which every byte has the high bit set and the low bit clear
        if ((word.inv() shl 7) and word and 0x8080808080808080UL.toLong() != 0x8080808080808080UL.toLong()) {
            val byteLimit = 8 - ((wordIndex - lastWordIndex).inv() ushr 31)
            var byteIndex = 0
            while (byteIndex < byteLimit) {
                when {
                    word and 0xFFL < 0x80L -> {
                        // Eight control bytes per word, so word 2, byte 3 gives chunk index 19.
                        val idx = (wordIndex shl 3) + byteIndex
                        // Set before emit so the collector can read the index of the chunk it
                        // receives.
                        sink.currentIndex = idx
                        collector.emit(source.chunks[idx])
                        word = word shr 8
                        byteIndex++
                    }
                    else -> {
                        word = word shr 8; byteIndex++
                    }
                }
            }
            if (byteLimit != 8) return
        }
    }
}
