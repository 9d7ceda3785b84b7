/*
 * Stand-in for the vendor client library io.moj.java.sdk (logging); written from the app's calls.
 */
package io.moj.java.sdk.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

/** Log facade: each message goes to every appended {@link Logger}. */
public final class Log {

    /** A log appender. */
    public interface Logger {
        void log(Level level, String tag, String msg, Throwable tr);
    }

    private static final List<Logger> LOGGERS = new CopyOnWriteArrayList<>();

    private Log() {
    }

    public static void append(Logger logger) {
        if (logger != null) LOGGERS.add(logger);
    }

    public static void remove(Logger logger) {
        LOGGERS.remove(logger);
    }

    private static void log(Level level, String tag, String msg, Throwable tr) {
        for (Logger logger : LOGGERS) {
            logger.log(level, tag, msg, tr);
        }
    }

    public static void v(String tag, String msg) {
        log(Level.FINEST, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        log(Level.FINEST, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        log(Level.FINE, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(Level.FINE, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        log(Level.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Level.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        log(Level.WARNING, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(Level.WARNING, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        log(Level.SEVERE, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Level.SEVERE, tag, msg, tr);
    }
}
