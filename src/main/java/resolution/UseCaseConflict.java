package resolution;

import grouping.GroupableFeature;

// The use cases a feature needs of which none is bound.
public record UseCaseConflict(String requiredUseCases, GroupableFeature feature) {
}
