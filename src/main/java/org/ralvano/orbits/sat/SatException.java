/*
 * Checked exception for satellite errors, with or without a message.
 */
package org.ralvano.orbits.sat;

public class SatException extends Exception {

    public SatException(String string) {
        super(string);
    }

    public SatException() {
    }
}
