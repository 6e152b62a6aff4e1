package org.ralvano.orbits.utilities.geom;

import java.awt.geom.Point2D;

/**
 * A plane polygon given by its points in order.
 */
public interface Poly {
    void add(double x, double y);
    void add(Point2D p);
    Poly intersection(Poly p);
    boolean isEmpty();
    int getNumPoints();
    double getX(int index);
    double getY(int index);
}
