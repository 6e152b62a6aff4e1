/*
 * Pairs a name, printed by CoverageRequest while solving, with an IShape. Both fields are mutable
 * and stay null after the no-argument constructor.
 */
package org.ralvano.orbits.CoverageTool;

public class InterestArea {
    private String name;
    private IShape mArea;

    public InterestArea() {

    }

    public String getName() {
        return name;
    }

    public void setName(String val) {
        name = val;
    }

    public InterestArea(String lname) {
        name = lname;
    }

    public InterestArea(String lname, IShape shp) {
        name = lname;
        setArea(shp);
    }

    public IShape getArea() {
        return mArea;
    }

    public void setArea(IShape val) {
        mArea = val;
    }
}
