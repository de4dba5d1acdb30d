/*
 * Holds a rotation, a crop rectangle and a size together as one immutable record.
 */
package camera;

import android.graphics.Rect;
import android.util.Size;

public record CropInfo(int rotation, Rect cropRect, Size size) {
}
