/*
 * The strides describe how rows and pixels are laid out in the buffer.
 */
package camera;

import java.nio.ByteBuffer;

// An image plane's layout and data, and the release of what holds it.
public interface Releasable {
    int getRowStride();
    ByteBuffer getBuffer();
    int getPixelStride();
    void close();
}
