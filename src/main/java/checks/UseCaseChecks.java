/*
 * Reads the videoCapture flag that each CameraUseCase fixes when it is constructed.
 */
package checks;

import camera.CameraUseCase;

public final class UseCaseChecks {
    private UseCaseChecks() {
    }

    public static boolean isVideoCapture(CameraUseCase useCase) {
        return useCase.videoCapture;
    }
}
