/*
 * A CameraUseCase subtype with no members of its own; only its type distinguishes it.
 */
package camera;

public class AnalysisUseCase extends CameraUseCase {
}
