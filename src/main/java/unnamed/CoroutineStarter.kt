/*
 * Runs a two-argument suspend block once as a coroutine body, passing the receiver and this object
 * as the continuation. The label moves 0, 1, 2, so each step runs at most once and a later resume
 * throws.
 */
package unnamed

import kotlin.coroutines.Continuation

class CoroutineStarter : CompletionContinuation {
    var label: Int = 0
    val receiver: Continuation<Any?>

    // label 0 starts the block with the receiver; label 1 hands its result back
    override fun invokeSuspend(result: Any?): Any? {
        when(label) {
            0 -> {
                label = 1
                ResultKt.throwOnFailure(result)
                // If the block suspends, it returns the suspension marker, and the later resume
                // enters at label 1 with the block's result.
                return (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(this.receiver, this)
            }
            1 -> {
                this.label = 2
                ResultKt.throwOnFailure(result)
                return result
            }
            else -> {
                throw IllegalStateException("This coroutine had already completed")
            }
        }
    }

    val block: Function2<*, *, *>

    constructor(completion: Continuation<Any?>, receiver: Continuation<Any?>, block: Function2<*, *, *>) : super(completion) {
        this.block = block
        this.receiver = receiver
    }

}
