/*
 * Only a constructor is added here; every write method comes from MultiTypeHolder, which receives
 * kind and stream unchanged.
 */
package encoding;

import app.multi.MultiTypeHolder;

import java.io.ByteArrayOutputStream;

/**
 * A writer over the stream of the holder that made it, so what it writes follows what that holder wrote.
 */
public class OutputWriter extends MultiTypeHolder {
    public OutputWriter(int kind, ByteArrayOutputStream out) {
        super(kind, out);
    }
}
