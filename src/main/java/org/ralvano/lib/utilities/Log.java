package org.ralvano.lib.utilities;

/**
 * Writes debug lines and exceptions to the standard error stream.
 */
public class Log {

    public static void debug(String msg) {
        System.err.println("[DEBUG] " + msg);
    }

    /**
     * msg may be null.
     */
    public static void exception(String msg, Exception ex) {
        System.err.println("[ERROR] " + (msg != null ? msg : ex.toString()));
        ex.printStackTrace();
    }
}
