package unnamed

/** A slot a flow hands to each collector: claimed while in use, released when it is done. */
abstract class AllocationSlot {
    /** Takes the slot for [owner]; false when it is taken already. */
    abstract fun claim(owner: SlotOwner): Boolean

    /** Frees the slot; returns the continuations to resume after. */
    abstract fun release(owner: SlotOwner): Array<Resumable?>
}

/** A flow that hands out slots to its collectors. */
interface SlotOwner

/** A state flow that hands out slots. */
interface StateSlotOwner : SlotOwner
