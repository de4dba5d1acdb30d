/*
 * GroupableFeature.isSupportedBy tests membership in supportedFeatures, so that test relies on
 * each feature's equals.
 */
package device;

import java.util.Set;

import grouping.GroupableFeature;

public class CameraDeviceInfo {
    public final Set<GroupableFeature> supportedFeatures;

    public CameraDeviceInfo(Set<GroupableFeature> supportedFeatures) {
        this.supportedFeatures = supportedFeatures;
    }
}
