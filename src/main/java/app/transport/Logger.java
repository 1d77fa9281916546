package app.transport;

import timber.log.Timber;

/**
 * The app's logger, a static front for Timber so that Java and Kotlin call it the same way. A
 * message is formatted with its arguments only when arguments are given.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void info(String message) {
        Timber.i(message);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }
}
