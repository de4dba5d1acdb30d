package flow;

import buffer.OverflowPolicy;
import coroutines.ExecutionContext;

public interface FusibleValueFlow extends ValueFlow {
    ValueFlow fuse(ExecutionContext context, int capacity, OverflowPolicy onBufferOverflow);
}
