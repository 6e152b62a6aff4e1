package org.ralvano.orbits.sat;

/**
 * Length along track and width across track of a swath, in metres.
 */
public class swathSize {
    private double length;
    private double width;

    public swathSize(double length, double width) {
        this.length = length;
        this.width = width;
    }

    public double getLength() {
        return length;
    }

    public double getWidth() {
        return width;
    }
}
