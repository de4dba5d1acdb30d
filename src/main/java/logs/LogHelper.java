/*
 * Formats the message with String.format before calling android.util.Log, so a format that does
 * not fit its arguments throws instead of logging. verbose formats a single int, so the format
 * "n=%d" with value 3 logs "n=3".
 */
package logs;

import android.util.Log;

/**
 * printf-style logging; a class tag is the class's simple name.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    public static void warn(Class<?> type, String format, Object... args) {
        Log.w(type.getSimpleName(), String.format(format, args));
    }

    public static void verbose(Class<?> type, int value, String format) {
        Log.v(type.getSimpleName(), String.format(format, value));
    }
}
