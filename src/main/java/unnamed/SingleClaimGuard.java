package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * claimed holds SENTINEL while taken and null while free.
 */
public final class SingleClaimGuard extends AllocationSlot {
   public final AtomicReference claimed = new AtomicReference<>(null);

   @Override
   public final boolean claim(SlotOwner owner) {
      // owner is only cast; the claim does not depend on it.
      StateSlotOwner stateOwner = (StateSlotOwner)owner;
      AtomicReference claimed = this.claimed;
      boolean taken;
      if (claimed.get() != null) {
         taken = false;
      } else {
         claimed.set(CoroutineUtils.SENTINEL);
         taken = true;
      }
      return taken;
   }

   @Override
   public final Resumable[] release(SlotOwner owner) {
      StateSlotOwner stateOwner = (StateSlotOwner)owner;
      // Frees the slot whoever claimed it, and never returns resumables.
      this.claimed.set(null);
      return RuntimeSupport.NO_RESUMABLES;
   }
}
