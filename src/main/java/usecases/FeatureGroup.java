/*
 * Holds a feature set as given; FeatureGroupValidator checks each feature in it.
 */
package usecases;

import java.util.Set;

import grouping.GroupableFeature;

public class FeatureGroup {
    public final Set<GroupableFeature> features;

    public FeatureGroup(Set<GroupableFeature> features) {
        this.features = features;
    }
}
