/*
 * Three creation stages; AtomicState holds one of them atomically.
 */
package lifecycle;

public enum CreationState {
    PENDING,
    CREATING,
    CREATED
}
