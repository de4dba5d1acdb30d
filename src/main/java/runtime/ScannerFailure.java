/*
 * An unchecked failure that carries only a message.
 */
package runtime;

public class ScannerFailure extends RuntimeException {
    public ScannerFailure(String message) {
        super(message);
    }
}
