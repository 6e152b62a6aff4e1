/*
 * Shape whose contain and intersect return true for any argument, including null, while its type
 * and vertex are null and setVertex discards the array passed in.
 */
package org.ralvano.orbits.CoverageTool;

public class Circle extends GeoSimpleShape{
    @Override
    public boolean contain(IShape area) {
        return true;
    }

    @Override
    public boolean intersect(IShape area) {
        return true;
    }

    @Override
    public EShapeType getShapeType() {
        return null;
    }

    @Override
    public apoint[] getVertex() {
        return null;
    }

    @Override
    public void setVertex(apoint[] lvertex) {
    }
    
}
