/*
 * Abstract operations for the waiter list and the state held in AtomicState; NodeOwner.instance
 * supplies the implementation in use.
 */
package unnamed;

/** Compare-and-set and ordered writes of the waiter nodes' and the state's fields. */
public abstract class AtomicHelper {
    /** Puts the thread into a node made for it. */
    public final void attach(ThreadNode node, Thread thread) {
        // attach is final and only forwards to setThread, so every implementation attaches threads
        // the same way.
        setThread(node, thread);
    }

    public abstract void setNext(ThreadNode node, ThreadNode next);

    public abstract void setThread(ThreadNode node, Thread thread);

    /** Swaps the waiter from the expected node to the taken marker. */
    public abstract boolean casWaiter(AtomicState state, NodeState expected);

    public abstract boolean casState(AtomicState state, Object expected, Object update);

    public abstract boolean casHead(AtomicState state, ThreadNode expected, ThreadNode update);
}
