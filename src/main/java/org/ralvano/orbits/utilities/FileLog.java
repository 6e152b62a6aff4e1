/*
 * Opens a file for printing, replacing what it held, with auto-flush so each println reaches the
 * file at once.
 */
package org.ralvano.orbits.utilities;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Print streams that write a file.
 */
public class FileLog {

    public static PrintStream createStream(String path) throws FileNotFoundException {
        return new PrintStream(new FileOutputStream(path), true);
    }
}
