package unnamed;

/**
 * Continuation for collector.emit; resuming it saves the result and calls emit again with itself.
 */
public final class EmitContinuation extends IntrinsicContinuation {
   public Object savedState;
   public ValueCollector unusedFlow;
   public int label;
   public Object result;
   public final ValueCollector collector;

   public EmitContinuation(ValueCollector collector, Resumable completion) {
      super(completion);
      this.collector = collector;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit and keeps the lower bits of label.
      this.label |= Integer.MIN_VALUE;
      return this.collector.emit(null, this);
   }
}
