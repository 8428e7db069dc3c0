package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext

class SafeCollectFlow : Flow<Any?> {
    // runs the block on a wrapping collector and releases it however the block ends
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The wrapper is built with the collecting coroutine's own context.
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            safeCollector.block()
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    val block: suspend FlowCollector<Any?>.() -> Unit

    constructor(block: suspend FlowCollector<Any?>.() -> Unit) {
        this.block = block
    }
}
