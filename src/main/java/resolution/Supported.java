/*
 * A result that carries the FeatureGroup a request resolved to.
 */
package resolution;

import usecases.FeatureGroup;

public record Supported(FeatureGroup group) implements ResolveResult {
}
