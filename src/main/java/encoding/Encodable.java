/*
 * Something that can turn itself into an EncodedValue for writing.
 */
package encoding;

public interface Encodable {
    EncodedValue toValue();
}
