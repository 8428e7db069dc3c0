/*
 * Declares the fields that NodeOwner's AtomicReferenceFieldUpdaters change by name, plus the TAKEN
 * marker for the waiter field. NodeOwner builds one AtomicReferenceHelper from five updaters, one
 * per field.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** Fields changed by compare-and-set through an [AtomicHelper]: the waiting threads, a waiter, a state. */
open class AtomicState {
    @Volatile @JvmField var head: ThreadNode? = null
    @Volatile @JvmField var waiter: NodeState? = null
    @Volatile @JvmField var state: Any? = null
}

/** What the waiter field holds; [TAKEN] once it was taken. */
open class NodeState {
    companion object {
        /**
         * Compared by identity: no other instance equals TAKEN.
         */
        @JvmField
        val TAKEN = NodeState()
    }
}

/** Holds the helper that changes thread nodes and atomic states. */
object NodeOwner {
    /**
     * Each updater names the class, the field's type and the field; a mismatch throws when
     * NodeOwner is first used.
     */
    @JvmField
    val instance: AtomicHelper = AtomicReferenceHelper(
        AtomicReferenceFieldUpdater.newUpdater(ThreadNode::class.java, Thread::class.java, "thread"),
        AtomicReferenceFieldUpdater.newUpdater(ThreadNode::class.java, ThreadNode::class.java, "next"),
        AtomicReferenceFieldUpdater.newUpdater(AtomicState::class.java, ThreadNode::class.java, "head"),
        AtomicReferenceFieldUpdater.newUpdater(AtomicState::class.java, NodeState::class.java, "waiter"),
        AtomicReferenceFieldUpdater.newUpdater(AtomicState::class.java, Any::class.java, "state"),
    )
}
