/*
 * Exercises small flow operators and lock-free helpers directly: FlowOperator in distinct,
 * drop-while and context-switching modes, the context check in SafeCollectFlow, the sharing
 * command stream, claim and compare-and-set helpers, and scans over slot tables with packed
 * control words. The got list and collector are shared by all phases of a test, so each phase
 * clears got first. The slot tests build tables by hand, writing control bytes into words so that
 * each scan is checked against a known set of full slots.
 */
package unnamed

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.*
import org.junit.Test

class FlowSlotScanTest {
    private val got = mutableListOf<Any?>()
    private val collector = FlowCollector<Any?> { got += it }

    @Test
    fun operatorModesSafeCollectAndHandlers() = runBlocking {
        // Starting from CoroutineUtils.NONE lets the first null through instead of treating it as
        // a repeat; later equal neighbours are dropped, so null, null, 1, 1, 2, 1 gives null, 1,
        // 2, 1.
        val distinct = FlowOperator(PredicateHolder { a, b -> a == b }, LastValueHolder(CoroutineUtils.NONE), collector)
        listOf(null, null, 1, 1, 2, 1).forEach { distinct.emit(it) }
        assertEquals(listOf(null, 1, 2, 1), got)
        got.clear()

        var tested = 0
        // The predicate runs only until it first fails: 1, 2 and 3 are tested, 3 passes it, and
        // the trailing 1 is emitted untested, so tested ends at 3.
        val dropWhile = FlowOperator(FlagHolder(), collector) { v -> tested++; (v as Int) < 3 }
        listOf(1, 2, 3, 1).forEach { dropWhile.emit(it) }
        assertEquals(listOf(3, 1), got)
        assertEquals(3, tested)
        got.clear()

        val local = ThreadLocal<String>()
        // Emission runs the downstream with the thread-local and the coroutine name installed, and
        // the thread-local reads null again afterwards.
        val inContext = FlowOperator(FlowCollector { got += "${local.get()}/${currentCoroutineContext()[CoroutineName]?.name}" },
            local.asContextElement("t") + CoroutineName("n"))
        inContext.emit(0)
        assertEquals(listOf("t/n"), got)
        assertNull(local.get())

        assertEquals(listOf(1, 2), SafeCollectFlow { emit(1); emit(2) }.toList())
        // Emitting from another dispatcher breaks flow context preservation, so collection fails
        // with IllegalStateException.
        val moved = runCatching { SafeCollectFlow { withContext(Dispatchers.Default) { emit(1) } }.toList() }
        assertTrue(moved.exceptionOrNull() is IllegalStateException)

        got.clear()
        EmissionHandler(FlowSource(flowOf(1, 2))).invoke(collector)
        FlowTransformCollector<Int, String> { "v$it" }.invoke(collector, 3)
        assertEquals(listOf(1, 2, "v3"), got)
    }

    @Test
    fun whileSubscribedCommands() = runBlocking {
        val commands = mutableListOf<SharingCommand>()
        val sink = FlowCollector<SharingCommand> { commands += it }
        // Each subscriber count is fed in turn, and both configs append their commands to one list
        // in call order.
        with(ReplayCacheCollector(SharingConfig(0, 1))) { sink.collect(1); sink.collect(0) }
        with(ReplayCacheCollector(SharingConfig(1, 0))) { sink.collect(0) }
        assertEquals(listOf(SharingCommand.START, SharingCommand.STOP, SharingCommand.STOP_AND_RESET_REPLAY_CACHE,
            SharingCommand.STOP_AND_RESET_REPLAY_CACHE), commands)
    }

    @Test
    fun claimReleaseCasRulesAndFlagBeforeListener() {
        val owner = object : StateSlotOwner {}
        val guard = SingleClaimGuard()
        // A claim succeeds once, and a second claim fails until release; that release hands back
        // an empty list.
        assertTrue(guard.claim(owner))
        assertFalse(guard.claim(owner))
        assertEquals(0, guard.release(owner).size)
        assertTrue(guard.claim(owner))

        // A ThreadNode built without arguments records the thread that created it.
        assertSame(Thread.currentThread(), ThreadNode().thread)
        val helper = NodeOwner.instance
        val state = AtomicState()
        val node = ThreadNode(0)
        // casHead succeeds only while the head is still null, so the second node is refused and
        // the first stays.
        assertTrue(helper.casHead(state, null, node))
        assertFalse(helper.casHead(state, null, ThreadNode(0)))
        assertSame(node, state.head)
        val waiter = NodeState()
        state.waiter = waiter
        // The waiter is swapped for TAKEN, so a repeat with the same expected waiter fails.
        assertTrue(helper.casWaiter(state, waiter))
        assertSame(NodeState.TAKEN, state.waiter)
        assertFalse(helper.casWaiter(state, waiter))
        // The expected value "x" does not match the current state, so nothing changes.
        assertFalse(helper.casState(state, "x", "b"))

        val handle = EffectHandle()
        var seen: Boolean? = null
        // The listener reads the flag inside its callback, so seen being true proves the flag was
        // set before notification.
        handle.onChange = object : Callback0 { override fun invoke(): Any? { seen = handle.flag; return Unit } }
        assertSame(Unit, SetFlagAndNotify(handle, true).invoke())
        assertEquals(true, seen)
    }

    /** Marks the slot full (control byte 0x12), keeping its value. */
    private fun ChunkSource.fill(slot: Int, value: Any?) {
        // slot shr 3 picks the 64-bit word and this is the byte offset inside it: slot 9 gives
        // word 1 and shift 8.
        val shift = (slot and 7) shl 3
        // Clears that slot's byte, then ORs in the new control byte, leaving the other seven bytes
        // as they were.
        words[slot shr 3] = words[slot shr 3] and (0xFFL shl shift).inv() or (0x12L shl shift)
        // Slots past the chunk array get only a control byte, which is how slots 15 and 16 are
        // marked.
        if (slot < chunks.size) chunks[slot] = value
    }

    @Test
    fun scansEmitExactlyTheFullSlots() = runBlocking {
        // Class.forName runs the Sentinels class initializer before any scan.
        Class.forName("unnamed.Sentinels")
        val full = listOf(0, 3, 9, 14)
        fun <T : ChunkSource> T.filled() = apply {
            (0 until 15).forEach { chunks[it] = "k$it" }
            full.forEach { fill(it, "k$it") }
            fill(15, null); fill(16, null) // past the scanned slots
            words[1] = words[1] and 0xFFL.inv() or 0xFEL // slot 8 deleted
        }
        val expected = full.map { "k$it" }
        val source = ChunkSource(15).filled()
        val sink = ChunkSink()
        val indexes = mutableListOf<Int>()
        // currentIndex, read inside the callback, gives the slot of each emitted value: 0, 3, 9,
        // 14.
        scanChunks(source, sink) { got += it; indexes += sink.currentIndex }
        assertEquals(expected, got)
        assertEquals(full, indexes)
        got.clear()
        KeyCollector(MapHolder<String, Any>(15).filled()).collect { got += it }
        assertEquals(expected, got)
        assertEquals(expected, KeyTableIterator(KeyTable(15).filled()).iterator().asSequence().toList())
        // A zero-sized source emits nothing, so got keeps the previous four keys.
        scanChunks(ChunkSource(0), sink, collector)
        assertEquals(expected, got)
    }
}
