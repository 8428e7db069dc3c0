package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * A node of a circular doubly linked list; a node alone points at itself. A removed node's next
 * field holds a [RemovedMarker] of its old successor, made once per successor and kept in that
 * successor's removedRef.
 */
open class LockFreeLinkedListNode {
    @Volatile @JvmField var next: Any = this
    @Volatile @JvmField var prev: LockFreeLinkedListNode = this
    @Volatile @JvmField var removedRef: RemovedMarker? = null

    /** Marks this node removed and unlinks it; false when it is alone or already removed. */
    open fun remove(): Boolean {
        while (true) {
            val next = headUpdater.get(this)
            if (next is RemovedMarker || next === this) return false
            val successor = next as LockFreeLinkedListNode
            val marker = nodeUpdater.get(successor) ?: RemovedMarker(successor).also { nodeUpdater.set(successor, it) }
            if (headUpdater.compareAndSet(this, next, marker)) {
                val predecessor = prev
                headUpdater.compareAndSet(predecessor, this, successor)
                prevUpdater.compareAndSet(successor, this, predecessor)
                return true
            }
        }
    }

    companion object {
        /** The next field. */
        @JvmField
        val headUpdater: AtomicReferenceFieldUpdater<LockFreeLinkedListNode, Any> =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode::class.java, Any::class.java, "next")

        /** The removedRef field. */
        @JvmField
        val nodeUpdater: AtomicReferenceFieldUpdater<LockFreeLinkedListNode, RemovedMarker> =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode::class.java, RemovedMarker::class.java, "removedRef")

        private val prevUpdater: AtomicReferenceFieldUpdater<LockFreeLinkedListNode, LockFreeLinkedListNode> =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode::class.java, LockFreeLinkedListNode::class.java, "prev")
    }
}

/** Stands in a removed node's next field: [ref] is the successor it had. */
class RemovedMarker(@JvmField val ref: LockFreeLinkedListNode)
