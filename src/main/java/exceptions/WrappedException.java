/*
 * An unchecked exception. code is the given number when built from a message, and 0 when wrapping
 * a cause.
 */
package exceptions;

public class WrappedException extends RuntimeException {
    public final int code;

    public WrappedException(String message, int code) {
        super(message);
        this.code = code;
    }

    public WrappedException(Throwable cause) {
        super(cause);
        this.code = 0;
    }
}
