/*
 * The no-argument constructor makes a use case with videoCapture false;
 * UseCaseChecks.isVideoCapture reads the flag.
 */
package camera;

// A use case bound to a camera; videoCapture marks one that records video.
public class CameraUseCase {
    public final boolean videoCapture;

    public CameraUseCase() {
        this(false);
    }

    public CameraUseCase(boolean videoCapture) {
        this.videoCapture = videoCapture;
    }
}
