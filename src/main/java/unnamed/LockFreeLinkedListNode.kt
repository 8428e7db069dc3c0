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

    /**
     * Finishes the removal of this node's predecessor, which was just marked removed (its next
     * holds a [RemovedMarker]): the predecessor's own predecessor is linked to this node, and this
     * node stays live. False when the predecessor is not marked removed.
     */
    open fun remove(): Boolean {
        val removed = prev
        if (headUpdater.get(removed) !is RemovedMarker) return false
        val predecessor = removed.prev
        headUpdater.compareAndSet(predecessor, removed, this)
        prevUpdater.compareAndSet(this, removed, predecessor)
        return true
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
