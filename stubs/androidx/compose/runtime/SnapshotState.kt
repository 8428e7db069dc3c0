// Stand-in for Compose's snapshot state (androidx.compose.runtime), which no registry serves:
// observable value holders. A change to a value tells every registered observer (the stand-in
// composition re-renders on it); nothing else of the snapshot system is kept.
package androidx.compose.runtime

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Each write of a different value tells every observer at once, where Compose notifies readers
 * only when the snapshot holding the write is applied.
 */
interface State<out T> {
    val value: T
}

interface MutableState<T> : State<T> {
    override var value: T
    operator fun component1(): T = value
    operator fun component2(): (T) -> Unit = { value = it }
}

interface MutableLongState : MutableState<Long> {
    var longValue: Long
    override var value: Long
        get() = longValue
        set(value) { longValue = value }
}

/** Observers told after any state value changes. */
object StateObservers {
    val observers = CopyOnWriteArrayList<() -> Unit>()
    fun changed() = observers.forEach { it() }
}

private class SnapshotMutableState<T>(initial: T) : MutableState<T> {
    @Volatile
    private var current = initial
    override var value: T
        get() = current
        set(value) {
            if (current != value) {
                current = value
                StateObservers.changed()
            }
        }
    override fun toString() = "MutableState(value=$current)"
}

private class SnapshotMutableLongState(initial: Long) : MutableLongState {
    private val state = SnapshotMutableState(initial)
    override var longValue: Long
        get() = state.value
        set(value) { state.value = value }
}

fun <T> mutableStateOf(value: T): MutableState<T> = SnapshotMutableState(value)

fun mutableLongStateOf(value: Long): MutableLongState = SnapshotMutableLongState(value)
