/*
 * checkState takes the message first and throws IllegalStateException with it when the condition
 * is false.
 */
package preconditions;

public final class Preconditions {
    private Preconditions() {
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
