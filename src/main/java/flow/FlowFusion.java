package flow;

import buffer.OverflowPolicy;
import coroutines.ExecutionContext;
import coroutines.Resumable;

public final class FlowFusion {
    private FlowFusion() {
    }

    public static ValueFlow fuseFlow(ValueFlow flow, ExecutionContext context, int capacity, OverflowPolicy overflow) {
        return new Fused(flow, context, capacity, overflow);
    }

    /**
     * The original flow with the context, buffer capacity and overflow policy it runs with.
     */
    public record Fused(ValueFlow flow, ExecutionContext context, int capacity, OverflowPolicy overflow)
            implements ValueFlow {
        @Override
        public Object collect(ValueCollector collector, Resumable continuation) {
            return flow.collect(collector, continuation);
        }
    }
}
