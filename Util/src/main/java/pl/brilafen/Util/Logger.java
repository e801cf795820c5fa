/*
 * Process-wide singleton that routes program messages to the java.util.logging logger named
 * pl.brilafen, with one method per severity from FINE to SEVERE.
 */
package pl.brilafen.Util;

import java.util.logging.Level;

/**
 * Wspólny logger programu: zapisuje przez java.util.logging (plik messages.log platformy).
 */
public class Logger {

    private static Logger instance = null;
    private final java.util.logging.Logger log = java.util.logging.Logger.getLogger("pl.brilafen");

    private Logger() {
    }

    /**
     * Synchronized so that threads calling it for the first time at once still share one instance.
     */
    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void logDebug(String message) {
        log.log(Level.FINE, message);
    }

    public void logInfo(String message) {
        log.log(Level.INFO, message);
    }

    public void logWarn(String message) {
        log.log(Level.WARNING, message);
    }

    public void logError(String message, Throwable t) {
        log.log(Level.SEVERE, message, t);
    }
}
