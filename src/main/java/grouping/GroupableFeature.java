/*
 * Each feature reports its Type. The default isSupportedBy returns false when there is no camera
 * and otherwise checks the camera's supportedFeatures; it does not read the request.
 */
package grouping;

import config.ResolveRequest;
import device.CameraDeviceInfo;

// A camera feature that may be combined with others in one session.
public interface GroupableFeature {
    // In the order of the branches of TaggedHolder.findUseCaseConflict.
    enum Type { DYNAMIC_RANGE, FPS_RANGE, MODE, IMAGE_FORMAT, VIDEO_QUALITY }

    Type getType();

    default boolean isSupportedBy(ResolveRequest request, CameraDeviceInfo camera) {
        return camera != null && camera.supportedFeatures.contains(this);
    }
}
