/*
 * Each constant carries its file suffix, including the leading dot.
 */
package media.cache;

public enum CacheFileExtension {
    JSON(".json"),
    ZIP(".zip");

    public final String suffix;

    CacheFileExtension(String suffix) {
        this.suffix = suffix;
    }
}
