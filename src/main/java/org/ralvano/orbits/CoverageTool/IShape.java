/*
 * Contract for shapes: containment and intersection tests, a type tag, and vertex access.
 */
package org.ralvano.orbits.CoverageTool;

public interface IShape {


    boolean contain(IShape area);
    boolean intersect(IShape area);
    EShapeType getShapeType();
    apoint[] getVertex();
    void setVertex(apoint[] vertex);
    
}
