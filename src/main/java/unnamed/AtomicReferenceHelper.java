/*
 * Implements the AtomicHelper operations on top of five reflective field updaters: one per field
 * of ThreadNode and AtomicState that the caller needs. Node fields are written with lazySet, and
 * the head, waiter and state fields of an AtomicState are changed by compare-and-set loops. Each
 * loop returns false as soon as the field holds something other than the expected value. The
 * caller must build each updater for the matching class, field and type, or the casts inside the
 * updater calls fail.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicReferenceHelper extends AtomicHelper {
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater waiterUpdater;

    /**
     * The parameter order (thread, next, head, waiter, state) differs from the field declaration
     * order, so callers must pass updaters in this order.
     */
    public AtomicReferenceHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater waiterUpdater, AtomicReferenceFieldUpdater stateUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.waiterUpdater = waiterUpdater;
        this.stateUpdater = stateUpdater;
    }

    @Override
    public final void setNext(ThreadNode node, ThreadNode next) {
        // lazySet is an ordered store without a full fence, so another thread may briefly still
        // read the old next value.
        this.nextUpdater.lazySet(node, next);
    }

    @Override
    public final void setThread(ThreadNode node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }

    /**
     * Moves the waiter field from expected to the TAKEN marker rather than to a caller-chosen
     * value. The loop repeats only while the CAS fails but the field still reads expected. It
     * returns false once another thread has changed it.
     */
    @Override
    public final boolean casWaiter(AtomicState state, NodeState expected) {
        NodeState takenMarker = NodeState.TAKEN;
        while (!this.waiterUpdater.compareAndSet(state, expected, takenMarker)) {
            if (this.waiterUpdater.get(state) != expected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casState(AtomicState state, Object expected, Object update) {
        // Same retry rule: keep trying while the field still holds expected, and fail once it holds
        // anything else.
        while (!this.stateUpdater.compareAndSet(state, expected, update)) {
            if (this.stateUpdater.get(state) != expected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casHead(AtomicState state, ThreadNode expected, ThreadNode update) {
        // Returns true only when this call's own CAS installed update; a head that was already
        // changed by another thread gives false.
        while (!this.headUpdater.compareAndSet(state, expected, update)) {
            if (this.headUpdater.get(state) != expected) {
                return false;
            }
        }
        return true;
    }
}
