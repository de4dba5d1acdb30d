/*
 * get checks every quirk's load() on each call and builds fresh instances, so nothing is cached
 * between calls and each call returns new objects. QuirkRegistry.get then returns the first loaded
 * quirk of the requested type, in the order added here, or null when none applies.
 */
package quirks;

import java.util.ArrayList;

import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk;
import androidx.camera.camera2.compat.quirk.SmallDisplaySizeQuirk;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import registry.QuirkRegistry;

// The quirks of this device, decided from its Build values at each call.
public final class DeviceQuirks {
    private DeviceQuirks() {
    }

    public static <T> T get(Class<T> type) {
        var quirks = new ArrayList<Object>();
        if (CloseCameraDeviceOnCameraGraphCloseQuirk.load()) {
            quirks.add(new CloseCameraDeviceOnCameraGraphCloseQuirk());
        }
        if (IncorrectJpegMetadataQuirk.load()) {
            quirks.add(new IncorrectJpegMetadataQuirk());
        }
        if (SmallDisplaySizeQuirk.load()) {
            quirks.add(new SmallDisplaySizeQuirk());
        }
        return new QuirkRegistry(quirks).get(type);
    }
}
