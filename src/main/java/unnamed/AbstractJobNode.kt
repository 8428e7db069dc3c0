/*
 * A list node tied to one job that serves as its own disposable handle, always reporting itself
 * active and giving no child handle. Subclasses decide whether they handle resumes and how
 * exceptions are handled. The job field must be assigned before dispose, getParent or toString
 * run, because each reads it through requireJob.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

abstract class AbstractJobNode : LockFreeLinkedListNode(), DisposableHandle, Incomplete {
    lateinit var job: JobState

    final override fun getChildHandle(): ChildHandle? = null

    /**
     * When this node alone is the state, it swaps the state to DisposedHandle. When another
     * Incomplete with a child handle is the state, it marks itself removed with its successor's
     * removal marker, and the successor unlinks it.
     */
    final override fun dispose() {
        val jobState = requireJob()
        while (true) {
            val state = JobState.stateUpdater.get(jobState)
            // Only an Incomplete with a child handle leads to unlinking; any other state that is
            // not a node returns at once.
            if (state !is AbstractJobNode) {
                if (state is Incomplete && state.getChildHandle() != null) {
                    while (true) {
                        val nextChild = LockFreeLinkedListNode.headUpdater.get(this)
                        // Another thread already removed this node, so nothing is left to do.
                        if (nextChild is RemovedMarker) {
                            return
                        }
                        // A head pointing back to this node means there is no successor to mark,
                        // so dispose returns.
                        if (nextChild === this) {
                            break
                        }
                        val childNode = nextChild as LockFreeLinkedListNode
                        // The successor's stored marker is reused, or a new one is stored on it
                        // before the swap.
                        val nodeMarker =
                            LockFreeLinkedListNode.nodeUpdater.get(childNode)
                                ?: RemovedMarker(childNode).also {
                                    LockFreeLinkedListNode.nodeUpdater.set(childNode, it)
                                }
                        while (true) {
                            if (LockFreeLinkedListNode.headUpdater.compareAndSet(this, nextChild, nodeMarker)) {
                                childNode.remove()
                                return
                            }
                            // The swap is retried while the head still holds the same successor;
                            // if the head changed, it is read again.
                            if (LockFreeLinkedListNode.headUpdater.get(this) !== nextChild) {
                                break
                            }
                        }
                    }
                    return
                }
                return
            }
            if (state !== this) {
                return
            }
            val disposed = DisposedHandle
            // Retries only while the state is still this node; otherwise the outer loop reads the
            // new state.
            do {
                if (JobState.stateUpdater.compareAndSet(jobState, state, disposed)) {
                    return
                }
            } while (JobState.stateUpdater.get(jobState) === state)
        }
    }

    open fun getParent(): Job = requireJob()

    fun requireJob(): JobState = job

    final override val isActive: Boolean
        get() = true

    abstract fun canHandleResume(): Boolean

    abstract fun handleException(cause: Throwable)

    final override fun toString(): String =
        "${javaClass.simpleName}@${hexAddress(this)}" +
            "[job@${hexAddress(requireJob())}]"
}
