/*
 * Keeps a recorder's active recording and how its last recording ended; finalizeRecording stores
 * the error code and cause, then clears both the active recording and any stop cause.
 */
package video;

// A recorder's active recording and how its last recording ended.
public class VideoRecorder {
    public int finalizeErrorCode;
    public Throwable finalizeErrorCause;
    public Object activeRecording;
    public Throwable stopCause;

    // Records the outcome and ends the active recording.
    public void finalizeRecording(int errorCode, Throwable cause) {
        finalizeErrorCode = errorCode;
        finalizeErrorCause = cause;
        activeRecording = null;
        stopCause = null;
    }
}
