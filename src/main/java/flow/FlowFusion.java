/*
 * fuseFlow wraps a flow in a Fused record that keeps the context, capacity and overflow policy as
 * components. Collecting a Fused passes the collector and continuation to the wrapped flow and
 * returns its result. The recorded settings do not change what is emitted.
 */
package flow;

import coroutines.Resumable;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;

public final class FlowFusion {
    private FlowFusion() {
    }

    public static ValueFlow fuseFlow(ValueFlow flow, CoroutineContext context, int capacity, BufferOverflow overflow) {
        return new Fused(flow, context, capacity, overflow);
    }

    /**
     * The original flow with the context, buffer capacity and overflow policy it runs with.
     */
    public record Fused(ValueFlow flow, CoroutineContext context, int capacity, BufferOverflow overflow)
            implements ValueFlow {
        @Override
        public Object collect(ValueCollector collector, Resumable continuation) {
            return flow.collect(collector, continuation);
        }
    }
}
