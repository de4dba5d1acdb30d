/*
 * A single shared instance; the private constructor prevents any other, so comparing by identity
 * works.
 */
package resolution;

public final class Unsupported implements ResolveResult {
    public static final Unsupported INSTANCE = new Unsupported();

    private Unsupported() {
    }
}
