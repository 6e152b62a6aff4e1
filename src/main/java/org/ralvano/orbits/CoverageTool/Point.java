/*
 * Single-location shape wrapping one apoint. getVertex wraps it in a one-element array and
 * setVertex keeps only the first element. contain and intersect always report false here,
 * overriding the base class's default of true.
 */
package org.ralvano.orbits.CoverageTool;

public class Point extends GeoSimpleShape{
    private apoint lla;

    public Point(apoint mlla) {
        this.lla = mlla;
    }

    @Override
    public boolean contain(IShape area) {
        return false;
    }

    @Override
    public boolean intersect(IShape area) {
        return false;
    }

    @Override
    public EShapeType getShapeType() {
        return EShapeType.POINT;
    }

    public apoint getLla() {
        return lla;
    }

    public void setLla(apoint val) {
        lla = val;
    }
    
    @Override
    public apoint[] getVertex() {
        return (new apoint[]{lla});
    }

    @Override
    public void setVertex(apoint[] lvertex) {
        // An empty array throws ArrayIndexOutOfBoundsException, and elements after the first are
        // ignored.
        lla = lvertex[0];
    }
}
