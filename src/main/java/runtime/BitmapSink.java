/*
 * Receives each Bitmap handed to it, one call per bitmap.
 */
package runtime;

import android.graphics.Bitmap;

public interface BitmapSink {
    void accept(Bitmap bitmap);
}
