/*
 * Keeps the given set and list without copying them, so later changes by the caller show through.
 * FeatureGroupValidator walks useCases when it checks a group.
 */
package config;

import java.util.List;
import java.util.Set;

import camera.CameraUseCase;
import grouping.GroupableFeature;

// The features a session must have and the use cases it binds.
public class ResolveRequest {
    public final Set<GroupableFeature> requiredFeatures;
    public final List<CameraUseCase> useCases;

    public ResolveRequest(Set<GroupableFeature> requiredFeatures, List<CameraUseCase> useCases) {
        this.requiredFeatures = requiredFeatures;
        this.useCases = useCases;
    }
}
