/*
 * List.copyOf takes a snapshot of the quirks and rejects null elements. get scans them in order
 * and returns the first instance of the type, or null.
 */
package registry;

import java.util.List;

// The quirks that apply to one device.
public class QuirkRegistry {
    private final List<?> quirks;

    public QuirkRegistry(List<?> quirks) {
        this.quirks = List.copyOf(quirks);
    }

    public <T> T get(Class<T> type) {
        for (var quirk : quirks) {
            if (type.isInstance(quirk)) {
                return type.cast(quirk);
            }
        }
        return null;
    }
}
