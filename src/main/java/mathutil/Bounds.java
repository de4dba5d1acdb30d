package mathutil;

public final class Bounds {
    private Bounds() {
    }

    // Length of the range [from, to).
    public static int limit(int from, int to) {
        return to - from;
    }
}
