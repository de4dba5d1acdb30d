/*
 * A marker type passed through ValueFlow.collect as the continuation.
 */
package coroutines;

public interface Resumable {
}
