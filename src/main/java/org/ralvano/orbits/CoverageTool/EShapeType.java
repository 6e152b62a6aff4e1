/*
 * Shape kinds returned by IShape.getShapeType; Point reports POINT.
 */
package org.ralvano.orbits.CoverageTool;

public enum EShapeType {
    POINT, CIRCLE, RECTANGLE, POLYGON;
}
