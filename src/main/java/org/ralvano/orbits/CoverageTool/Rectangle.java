/*
 * Rectangular footprint with the same containment and overlap tests as Polygon, but with no
 * validity check and no cross180 handling; setVertex stores vertices as given.
 */
package org.ralvano.orbits.CoverageTool;

public class Rectangle extends GeoSimpleShape {
    private apoint[] vertex;

    /**
     * True only when every vertex of area passes containConcaveGIS; circles give false.
     */
    public boolean contain(IShape area) {
        if(area.getShapeType()==EShapeType.CIRCLE) return false;
        // effettuo controlli solo se l'area di interesse è un poligono
        apoint[] lvrt = getVertex();
        apoint[] vrt = area.getVertex();
        for(int j=0;j<vrt.length; j++){
            if(!containConcaveGIS(lvrt, vrt[j])) return false;
        }
        return true;
    }

    /**
     * Overlap is a single intersectArea call on the two raw vertex arrays; circles give false.
     */
    public boolean intersect(IShape area) {
        if(area.getShapeType()==EShapeType.CIRCLE) return false;
        apoint[] lvrt = getVertex();
        apoint[] vrt = area.getVertex();
        return intersectArea(lvrt, vrt);
    }

    public EShapeType getShapeType() {
        return EShapeType.RECTANGLE;
    }

    public void setVertex(apoint[] lvertex) {
        this.vertex = lvertex;
    }

    public apoint[] getVertex() {
        return vertex;
    }

    public void showText() {
        System.out.print("footprint: ");
        for(apoint vi:vertex){
            System.out.print(vi.y*180/Math.PI+", "+vi.x*180/Math.PI+"; ");
        }
       System.out.println("");
    }

}
