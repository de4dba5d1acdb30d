/*
 * As a record, two features with the same mode are equal, which lets the default isSupportedBy
 * find them in a camera's set.
 */
package feature;

import grouping.GroupableFeature;

// A stabilization mode: VIDEO needs a video capture bound, PREVIEW a preview, video or analysis stream.
public record ModeFeature(Mode mode) implements GroupableFeature {
    public enum Mode { OFF, ON, VIDEO, PREVIEW }

    @Override
    public Type getType() {
        return Type.MODE;
    }
}
