/*
 * As a CharConversionException it is also an IOException. The key doubles as the message, and
 * domain and args are kept beside it.
 */
package errors;

import java.io.CharConversionException;

// A scan error with its message domain, key and arguments.
public class ScanException extends CharConversionException {
    public final String domain, key;
    public final Object[] args;

    public ScanException(String domain, String key, Object[] args) {
        super(key);
        this.domain = domain;
        this.key = key;
        this.args = args;
    }
}
