package unnamed;

/**
 * Linked node holding a thread. Both fields are volatile, so writes are visible to other threads.
 */
public final class ThreadNode {
   public volatile ThreadNode next;
   public volatile Thread thread;

    public ThreadNode() {
      NodeOwner.instance.attach(this, Thread.currentThread());
   }

    // Creates a node without attaching the current thread.
    public ThreadNode(int marker) {
   }

    public static final ThreadNode ROOT = new ThreadNode(0);
}
