/*
 * Clips two polygons by turning each into an AWT Area, intersecting them and walking the result's
 * path back into point rings. Each ring ends at a close segment and is scored by its shoelace
 * area. Only the largest ring by absolute size is kept, so holes and smaller pieces are dropped.
 */
package org.ralvano.orbits.utilities.geom;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * A simple polygon whose clipping is done by java.awt.geom.Area; an intersection made of several
 * pieces gives the outer ring of the largest.
 */
public class PolyDefault implements Poly {
    private ArrayList<Point2D> points = new ArrayList<Point2D>();

    public void add(double x, double y) {
        points.add(new Point2D.Double(x, y));
    }

    public void add(Point2D p) {
        points.add(p);
    }

    public Poly intersection(Poly p) {
        Area area = toArea(this);
        area.intersect(toArea(p));
        PolyDefault ret = new PolyDefault();
        ArrayList<Point2D> ring = new ArrayList<Point2D>();
        double[] c = new double[6];
        for (PathIterator it = area.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            // Each move segment starts a new ring.
            if (type == PathIterator.SEG_MOVETO) ring = new ArrayList<Point2D>();
            if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO) ring.add(new Point2D.Double(c[0], c[1]));
            // The result starts empty with area 0, so the first ring of nonzero area replaces it.
            // An empty intersection leaves no points, and isEmpty returns true.
            if (type == PathIterator.SEG_CLOSE && Math.abs(surface(ring)) > Math.abs(surface(ret.points))) ret.points = ring;
        }
        return ret;
    }

    private static Area toArea(Poly p) {
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i < p.getNumPoints(); i++) {
            if (i == 0) path.moveTo(p.getX(i), p.getY(i));
            else path.lineTo(p.getX(i), p.getY(i));
        }
        path.closePath();
        return new Area(path);
    }

    /**
     * Shoelace sum, signed by orientation: (0,0),(1,0),(1,1),(0,1) sums to 2 and gives 1, while
     * the reverse order gives -1.
     */
    private static double surface(ArrayList<Point2D> ring) {
        double s = 0;
        for (int i = 0; i < ring.size(); i++) {
            Point2D a = ring.get(i);
            // The modulo wraps the last point back to the first to close the ring.
            Point2D b = ring.get((i + 1) % ring.size());
            s += a.getX() * b.getY() - b.getX() * a.getY();
        }
        return s / 2;
    }

    public boolean isEmpty() {
        return points.isEmpty();
    }

    public int getNumPoints() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index).getX();
    }

    public double getY(int index) {
        return points.get(index).getY();
    }
}
