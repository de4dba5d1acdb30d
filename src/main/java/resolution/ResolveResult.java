/*
 * The result of resolving features: Supported with a group, or Unsupported.
 */
package resolution;

public interface ResolveResult {
}
