/*
 * Log wrappers that first cut tags to 23 characters, plus a factory for AtomicState.
 */
package util;

import android.util.Log;

import atomic.AtomicState;
import lifecycle.CreationState;

public final class Utils {
    // Log tags longer than this are refused by older platforms.
    private static final int MAX_TAG_LENGTH = 23;

    private Utils() {
    }

    public static void debug(String tag, String message) {
        Log.d(tagFor(tag), message);
    }

    public static void warn(String tag, String message, Throwable error) {
        Log.w(tagFor(tag), message, error);
    }

    public static String tagFor(String tag) {
        // A 30-character tag keeps its first 23 characters; shorter tags pass through unchanged.
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public static boolean isLoggable(int level, String tag) {
        // The arguments are swapped into Log's order: tag, then level.
        return Log.isLoggable(tag, level);
    }

    public static AtomicState atomicOf(CreationState state) {
        return new AtomicState(state);
    }
}
