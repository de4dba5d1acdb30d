/*
 * equals and hashCode both depend only on name, so the two stay consistent for hash-based lookup.
 */
package cachekeys;

/**
 * A cache key named by a string; keys with the same name find the same entry.
 */
public class SimpleKey implements EntryKey {
    public final String name;

    public SimpleKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // The type pattern rejects null and keys of any other EntryKey type.
        return o instanceof SimpleKey k && name.equals(k.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
