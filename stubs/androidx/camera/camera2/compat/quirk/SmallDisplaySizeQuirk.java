// Stand-in for CameraX's SmallDisplaySizeQuirk: only the members this project calls.
package androidx.camera.camera2.compat.quirk;

import android.os.Build;

public class SmallDisplaySizeQuirk {
    // This project's own rule: models named "mini".
    public static boolean load() {
        return Build.MODEL != null && Build.MODEL.toLowerCase().contains("mini");
    }
}
