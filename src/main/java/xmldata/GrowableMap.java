/*
 * An insertion-ordered map from names to entries. Its capacity does not limit put; callers check
 * needsResize and swap in resized(), which copies every entry into a new map with double the
 * capacity.
 */
package xmldata;

import java.util.LinkedHashMap;
import java.util.Map;

// A map of a set capacity that asks to be resized once it is three quarters full.
public class GrowableMap {
    public final int capacity;
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public GrowableMap(int capacity) {
        this.capacity = capacity;
    }

    public Object put(String name, Object entry) {
        return entries.put(name, entry);
    }

    public boolean needsResize() {
        // Uses integer arithmetic: capacity 16 gives a threshold of 12, so the 13th entry makes
        // this true.
        return entries.size() > capacity * 3 / 4;
    }

    public GrowableMap resized() {
        var map = new GrowableMap(capacity * 2);
        map.entries.putAll(entries);
        return map;
    }

    public void clear() {
        entries.clear();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
