/*
 * An unchecked exception carrying a message domain, a key and arguments; the key is also the
 * message.
 */
package parsing;

public class ParseException extends RuntimeException {
    public final String domain, key;
    public final Object[] arguments;

    public ParseException(String domain, String key, Object[] arguments) {
        super(key);
        this.domain = domain;
        this.key = key;
        this.arguments = arguments;
    }
}
