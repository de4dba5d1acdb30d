// Stand-in for CameraX's IncorrectJpegMetadataQuirk: only the members this project calls.
package androidx.camera.core.internal.compat.quirk;

import android.os.Build;

public class IncorrectJpegMetadataQuirk {
    // This project's own rule: Motorola devices.
    public static boolean load() {
        return "motorola".equalsIgnoreCase(Build.BRAND);
    }
}
