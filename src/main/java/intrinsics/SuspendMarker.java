package intrinsics;

public enum SuspendMarker {
    COROUTINE_SUSPENDED
}
