/*
 * One FlowCollector serves three intermediate operators, and the constructor used picks the mode.
 * Mode 0 skips values the predicate finds equivalent to the last emitted one. Mode 1 drops a
 * leading run of values. Mode 2 forwards values in a captured context. The meaning of operand,
 * extra and upstream depends on the mode, and emit casts them to match.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

class FlowOperator : FlowCollector<Any?> {
    val mode: Int
    val operand: Any?
    val extra: Any?
    val upstream: Any?

    constructor(predicate: PredicateHolder, result: LastValueHolder, collector: FlowCollector<Any?>) {
        mode = 0
        operand = predicate
        extra = result
        upstream = collector
    }

    constructor(flag: FlagHolder, collector: FlowCollector<Any?>, predicate: SuspendPredicate) {
        mode = 1
        operand = flag
        upstream = collector
        extra = predicate
    }

    constructor(collector: FlowCollector<Any?>, context: CoroutineContext) {
        mode = 2
        operand = context
        // The thread context elements are computed once at construction and passed to every emit.
        extra = ThreadContextUtil.threadContextElements(context)
        upstream = CollectContinuation(collector, null)
    }

    override suspend fun emit(value: Any?) {
        when (mode) {
            // 0: skip a value the predicate finds equivalent to the previous one
            0 -> {
                val predicate = operand as PredicateHolder
                val last = (extra as LastValueHolder).value
                // NONE means nothing has been emitted yet, so the first value always passes. With
                // an equality predicate, the input 1, 1, 2 emits 1 and then 2. The last value
                // changes only when a value is emitted.
                if (last === CoroutineUtils.NONE || !predicate.predicate.invoke(last, value)) {
                    extra.value = value
                    (upstream as FlowCollector<Any?>).emit(value)
                }
            }
            // 1: drop values while the predicate holds, then pass everything on
            1 -> {
                val flag = operand as FlagHolder
                // This code never clears the flag once it is set, so after the first value that
                // fails the predicate, the predicate is no longer called.
                if (flag.value) {
                    (upstream as FlowCollector<Any?>).emit(value)
                } else if (!(extra as SuspendPredicate).invoke(value)) {
                    flag.value = true
                    (upstream as FlowCollector<Any?>).emit(value)
                }
            }
            // 2: emit in the stored context without dispatching
            else -> CoroutineUtils.emitFused(
                operand as CoroutineContext, value, extra, upstream as CollectContinuation
            )
        }
    }
}
