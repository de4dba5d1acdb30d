/*
 * encodeTo hands tag and contents to writeBytesField and passes withTag through unchanged.
 */
package encoding;

import app.multi.MultiTypeHolder;

/**
 * A value ready to be written: its tag byte and its contents.
 */
public record EncodedValue(int tag, byte[] contents) {
    public void encodeTo(MultiTypeHolder out, boolean withTag) {
        out.writeBytesField(tag, withTag, contents);
    }
}
