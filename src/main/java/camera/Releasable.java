package camera;

import java.nio.ByteBuffer;

// An image plane's layout and data, and the release of what holds it.
public interface Releasable {
    int getRowStride2();
    ByteBuffer getBuffer2();
    int getPixelStride2();
    void close();
}
