/*
 * Every logging method has an empty body, so each call, such as the one in
 * FuzzyPostprocessor.process, produces no output.
 */
package alnolin.lib.onecode.utils;

public class LogUtils {
    public static final String TAG_PREFIX = "onecode-";
    private static final boolean DEBUG = false;

    public LogUtils() {
    }

    public static void logVerbose(String log) {
    }

    public static void logDebug(String log) {
    }

    public static void logInfo(String log) {
    }

    public static void logWarn(String log) {
    }

    public static void logError(String log) {
    }
}
