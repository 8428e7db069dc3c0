package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Compare-and-set helpers built on field updaters. The constructor takes them in the order thread,
 * next, head, waiter, state, which differs from the field order.
 */
public final class AtomicReferenceHelper extends AtomicHelper {
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater waiterUpdater;

    public AtomicReferenceHelper(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater3, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater4, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater5) {
        this.threadUpdater = atomicReferenceFieldUpdater;
        this.nextUpdater = atomicReferenceFieldUpdater2;
        this.headUpdater = atomicReferenceFieldUpdater3;
        this.waiterUpdater = atomicReferenceFieldUpdater4;
        this.stateUpdater = atomicReferenceFieldUpdater5;
    }

    @Override
    public final void setNext(ThreadNode threadNode, ThreadNode threadNode2) {
        // lazySet is an ordered store without a full fence. It is cheaper than set, but other
        // threads may see it later.
        this.nextUpdater.lazySet(threadNode, threadNode2);
    }

    @Override
    public final void setThread(ThreadNode threadNode, Thread thread) {
        this.threadUpdater.lazySet(threadNode, thread);
    }

    @Override
    public final boolean casWaiter(AtomicState atomicState, NodeState nodeState) {
        NodeState takenMarker = NodeState.TAKEN;
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = this.waiterUpdater;
        // Retries only while the field still holds the expected node. Returns false once another
        // thread has replaced it, and otherwise leaves the TAKEN marker.
        while (!atomicReferenceFieldUpdater.compareAndSet(atomicState, nodeState, takenMarker)) {
            if (atomicReferenceFieldUpdater.get(atomicState) != nodeState) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casState(AtomicState atomicState, Object obj, Object obj2) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = this.stateUpdater;
        // Same retry rule: keep trying while the field still holds obj, and fail once it holds
        // anything else.
        while (!atomicReferenceFieldUpdater.compareAndSet(atomicState, obj, obj2)) {
            if (atomicReferenceFieldUpdater.get(atomicState) != obj) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casHead(AtomicState atomicState, ThreadNode threadNode, ThreadNode threadNode2) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = this.headUpdater;
        while (!atomicReferenceFieldUpdater.compareAndSet(atomicState, threadNode, threadNode2)) {
            if (atomicReferenceFieldUpdater.get(atomicState) != threadNode) {
                return false;
            }
        }
        return true;
    }
}
