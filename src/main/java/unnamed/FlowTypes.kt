/*
 * Adapters between hand-written flow operators and kotlinx.coroutines: named interfaces for
 * collectors, flows and continuations, small holders for operator state, and fused emission. Fused
 * emission suspends the caller without interception and lets ThreadContextUtil run the collector's
 * emit in another context on the current thread, so values avoid a dispatcher round trip.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A flow collector as EmitContinuation names it. */
interface ValueCollector : FlowCollector<Any?>

/** A flow whose collect resumes through a FlowCollectingContinuation. */
interface CollectableFlow : Flow<Any?>

/** A continuation to resume, as slots hand them back. */
interface Resumable : Continuation<Any?>

/** The source of an operator: collecting it sends the upstream flow's values to a collector. */
open class FlowSource(private val upstream: Flow<Any?>) {
    /**
     * Each call collects the upstream flow again, straight into the given collector.
     */
    suspend fun collectTo(collector: FlowCollector<Any?>) = upstream.collect(collector)
}

/** The timing of sharing while subscribed: the wait after the last subscriber, then the replay's. */
class SharingConfig(val subscriptionTimeout: Long, val replayExpiration: Long)

/** Holds the equivalence test of a distinct operator: true means the two values are equivalent. */
class PredicateHolder(val predicate: (Any?, Any?) -> Boolean)

/** Holds the last value a distinct operator passed on. */
class LastValueHolder(var value: Any?)

/** Set once a drop-while operator has stopped dropping. */
class FlagHolder(var value: Boolean = false)

/** The test of a drop-while operator. */
typealias SuspendPredicate = suspend (Any?) -> Boolean

/**
 * The emit step handed to fused emission: sends each value on to [collector]. [completion] is
 * not kept: each call runs under its caller's continuation.
 */
class CollectContinuation(private val collector: FlowCollector<Any?>, completion: Continuation<*>?) : suspend (Any?) -> Unit {
    /**
     * Runs in whatever context fused emission installed, so emit sees that context's thread
     * elements.
     */
    override suspend fun invoke(value: Any?) = collector.emit(value)
}

/**
 * Fused emission: runs [block] with the value in another context on this thread, with that
 * context's thread elements ([countOrElement]) installed, without dispatching.
 */
class FusedEmit {
    /**
     * The caller's raw continuation is handed over without interception. If
     * withContextUndispatched returns the suspension marker, the caller suspends; otherwise its
     * value returns at once.
     */
    suspend operator fun invoke(context: CoroutineContext, value: Any?, countOrElement: Any?, block: CollectContinuation): Any? =
        suspendCoroutineUninterceptedOrReturn { ThreadContextUtil.withContextUndispatched(context, value, countOrElement, block, it) }
}
