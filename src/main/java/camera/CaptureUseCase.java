/*
 * A CameraUseCase built through the default, non-video constructor.
 */
package camera;

public class CaptureUseCase extends CameraUseCase {
}
