// Stand-in for CameraX's CloseCameraDeviceOnCameraGraphCloseQuirk: only the members this project calls.
package androidx.camera.camera2.compat.quirk;

import android.os.Build;

public class CloseCameraDeviceOnCameraGraphCloseQuirk {
    // This project's own rule: Samsung devices.
    public static boolean load() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
