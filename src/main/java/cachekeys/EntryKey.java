/*
 * A marker type for cache keys, implemented by SimpleKey.
 */
package cachekeys;

public interface EntryKey {
}
