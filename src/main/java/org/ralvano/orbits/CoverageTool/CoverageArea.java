/*
 * Holds one mutable IShape reference, with no checks on what is stored.
 */
package org.ralvano.orbits.CoverageTool;

public class CoverageArea {
    private IShape mArea;
    public IShape getArea() {
        return mArea;
    }
    public void setArea(IShape val) {
        mArea = val;
    }
}
