/*
 * A ValueFlow that can be given a context, a buffer capacity and an overflow policy.
 */
package flow;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;

public interface FusibleValueFlow extends ValueFlow {
    ValueFlow fuse(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);
}
