/*
 * Checks a feature group against a request before use. A missing camera raises a checked
 * ConfigurationException. A feature with none of its required use cases bound raises an unchecked
 * IllegalArgumentException naming them. An empty group passes whenever a camera is present.
 */
package validation;

import config.ResolveRequest;
import device.CameraDeviceInfo;
import errors.ConfigurationException;
import media.cache.TaggedHolder;
import usecases.FeatureGroup;

public final class FeatureGroupValidator {
    private FeatureGroupValidator() {
    }

    // Without a camera there is nothing to configure; each feature needs one of its use cases bound.
    public static void validate(CameraDeviceInfo camera, ResolveRequest request, FeatureGroup group)
            throws ConfigurationException {
        if (camera == null) {
            throw new ConfigurationException("No camera to configure " + group.features + " on");
        }
        for (var feature : group.features) {
            // A null result means the bound use cases satisfy this feature. The conflict reported
            // is the first one found in the set's iteration order.
            var conflict = TaggedHolder.findUseCaseConflict(feature, request.useCases);
            if (conflict != null) {
                throw new IllegalArgumentException(conflict.requiredUseCases() + " is required for " + feature);
            }
        }
    }
}
