/*
 * Models a polygonal footprint as an array of apoint vertices and answers containment, overlap,
 * surface and intersection queries against other shapes. Every query first checks isValid, which
 * relies on the flag that validate refreshes whenever setVertex stores new vertices. When cross180
 * is true for a vertex list, splitShape180 cuts it into two pieces and the query runs on those
 * pieces separately. Polygon intersection hands non-crossing pairs to PolyDefault from the
 * geometry utilities and converts the Poly result back into a Polygon.
 */
package org.ralvano.orbits.CoverageTool;

import java.util.List;

import org.ralvano.orbits.utilities.geom.Poly;
import org.ralvano.orbits.utilities.geom.PolyDefault;

public class Polygon extends GeoSimpleShape{

    private apoint[] vertex;
    /**
     * Set only by validate(); it stays false for a Polygon made with the no-arg constructor until
     * setVertex is called.
     */
    private boolean validate=false;

    public Polygon(){
        super();
    }
    /**
     * Each array needs at least three entries, read as x, y and z in that order. Values are stored
     * as given, with no degree-to-radian conversion, and setVertex then validates them.
     */
    public Polygon(List<double[]> pnts){
        apoint[] vrt=new apoint[pnts.size()];
        int idx=0;
        for(double itm[] : pnts){
            vrt[idx++] = new apoint(itm[0], itm[1],itm[2]);
        }
        setVertex(vrt);
    }
    /**
     * True only when every vertex of area passes containConcaveGIS against this polygon's
     * vertices. A circle or an invalid polygon gives false, while an area with an empty vertex
     * array gives true because the loop never runs.
     */
    public boolean contain(IShape area) {
        if(area.getShapeType()==EShapeType.CIRCLE) return false;
        if(!isValid()) return false;
        // effettuo controlli solo se l'area di interesse è un poligono
        apoint[] lvrt = getVertex();
        apoint[] vrt = area.getVertex();
        for(int j=0;j<vrt.length; j++){
            if(!containConcaveGIS(lvrt, vrt[j])) return false;
        }
        return true;
    }

    /**
     * Picks one of four paths by whether each side passes cross180, and a crossing side is
     * replaced by its two splitShape180 pieces. When both sides cross, pieces are compared index
     * to index, 0 with 0 and 1 with 1, never crosswise. When one side crosses, both of its pieces
     * are tested against the whole other side. Circles and invalid polygons give false.
     */
    public boolean intersect(IShape area) {
        if(area.getShapeType()==EShapeType.CIRCLE) return false;
        if(!isValid()) return false;
        apoint[] lvrt = getVertex();
        apoint[] vrt = area.getVertex();

        if(cross180(lvrt)){
            List<apoint[]> lst = splitShape180(lvrt);
            if(cross180(vrt)){
                List<apoint[]> lsta = splitShape180(vrt);
                if(intersectArea(lst.get(0), lsta.get(0)) ||
                        intersectArea(lst.get(1), lsta.get(1)))
                    return true;
                return false;
            }
            else{
                if(intersectArea(lst.get(0), vrt) ||
                    intersectArea(lst.get(1), vrt) )
                    return true;
                return false;
            }
        }
        else {
            if(cross180(vrt)){
                List<apoint[]> lsta = splitShape180(vrt);
                if(intersectArea(lvrt, lsta.get(0)) ||
                    intersectArea(lvrt, lsta.get(1)))
                    return true;
                else 
                    return false;
            }
            else{
                return intersectArea(lvrt, vrt);
            }
        }
    }



    public EShapeType getShapeType() {
        return EShapeType.POLYGON;
    }

    public apoint[] getVertex() {
        return vertex;
    }

    public void setVertex(apoint[] lvertex) {
        this.vertex = lvertex;
        validate();
    }
    /**
     * Parses text of the form POLYGON((x y, x y, ...)): the wrapper is removed, points are split
     * on commas and each pair on a single space, then each value is multiplied by PI/180 and z is
     * set to 0. For example the pair 90 45 becomes x = PI/2 and y = PI/4. Text not starting with
     * POLYGON is ignored and the current vertices stay unchanged.
     */
    public void setGeometry(String wktGeom) {
        double k =Math.PI/180.;
        if (wktGeom.startsWith("POLYGON")) {
            wktGeom = wktGeom.replace("POLYGON((", "").replace("))", "").trim();
            String[] pnts = wktGeom.split(",");
            apoint[] vrtx = new apoint[pnts.length];
            for (int i = 0; i < pnts.length; i++) {
                String[] ll = pnts[i].trim().split(" ");
                vrtx[i] = new apoint(Double.parseDouble(ll[0]) * k, Double.parseDouble(ll[1]) * k, 0);
            }
            setVertex(vrtx);
        }
    }

    /**
     * Prints each vertex as y then x, converted from radians to degrees, so the first number of
     * every pair is y.
     */
    public void showText() {
        if(isValid()){
            System.out.print("footprint: ");
            for(apoint vi:getVertex()){
                System.out.print(vi.y*180/Math.PI+", "+vi.x*180/Math.PI+"; ");
            }
            System.out.println("");
        }
        else{
            System.out.println("Polygon not valid.");
        }
    }

    /**
     * Returns UNDEFINED_VALUE for an invalid polygon. Otherwise it returns the getShapeSurface
     * result, summed over both splitShape180 pieces when cross180 is true.
     */
    public double getSurface() {
        double sm=UNDEFINED_VALUE;

        if(isValid()){
            sm = 0.0;
            if(cross180(getVertex())){
                List<apoint[]> vrts = splitShape180(getVertex());
                sm += getShapeSurface(vrts.get(0));
                sm += getShapeSurface(vrts.get(1));
            }
            else {
                sm = getShapeSurface(getVertex());
            }
        }
        return sm;
    }
    /**
     * Returns null only when either input is invalid; an empty overlap comes back instead as a
     * Polygon with zero vertices, which isValid rejects. Inputs for which cross180 is true are
     * split with splitPolygon and the method recurses on the pieces, so the PolyDefault clipping
     * below runs on the pieces.
     */
    public static Polygon intersection(Polygon a, Polygon b) {
        Polygon ret=null;
        if(!(a.isValid() && b.isValid())) return ret;
        apoint[] avrt = a.getVertex();
        apoint[] bvrt = b.getVertex();
        if(cross180(avrt)){
            if(cross180(bvrt)){
                // Both sides cross: pieces are intersected index to index and joinShape merges the
                // two results into one vertex array.
                Polygon[] as = splitPolygon(a);
                Polygon[] bs = splitPolygon(b);
                Polygon c1 = intersection(as[0], bs[0]);
                Polygon c2 = intersection(as[1], bs[1]);
                apoint[] cv = joinShape(c1.getVertex(), c2.getVertex());
                ret = new Polygon();
                ret.setVertex(cv);
                return ret;
            }
            else{
                Polygon as[] = splitPolygon(a);
                Polygon c1=intersection(as[0], b);
                Polygon c2=intersection(as[1], b);
                // One side crosses: the result from piece 0 wins when it is valid, otherwise the
                // piece 1 result is returned whatever its state.
                if(c1.isValid())
                    return c1;
                else
                    return c2;
            }
        }
        else{
            if(cross180(bvrt)){
                Polygon as[] = splitPolygon(b);
                Polygon c1=intersection(a, as[0]);
                Polygon c2=intersection(a, as[1]);
                if(c1.isValid())
                    return c1;
                else
                    return c2;
            }
        }
        // Neither side crosses: both are converted to PolyDefault, clipped with Poly.intersection
        // and converted back.
        PolyDefault pa = convertToPolyDefault(a);
        PolyDefault pb = convertToPolyDefault(b);
        Poly pc = pa.intersection(pb);
        ret = convertToPolygon(pc);

        return ret;
    }
    private static Polygon[] splitPolygon(Polygon pol) {
        Polygon ret[]=new Polygon[2];
        List<apoint[]> spl = splitShape180(pol.getVertex());
        ret[0] = new Polygon();
        ret[1] = new Polygon();
        ret[0].setVertex(spl.get(0));
        ret[1].setVertex(spl.get(1));
        return ret;

    }
    /**
     * Writes Poly point i into slot n-i-1, reversing the order again after convertToPolyDefault
     * added vertices last to first; with three points, Poly point 0 lands in slot 2. Every z is 0.
     * An empty Poly yields a zero-length vertex array, so the result is invalid.
     */
    private static Polygon convertToPolygon(Poly pol) {
        Polygon ret = new Polygon();
        if(!pol.isEmpty()){
            apoint[] vrt = new apoint[pol.getNumPoints()];
            for(int i=0; i< pol.getNumPoints(); i++){
                vrt[pol.getNumPoints()-i-1] = new apoint(pol.getX(i), pol.getY(i), 0);
            }
            ret.setVertex(vrt);
        }
        else{
            ret.setVertex(new apoint[0]);
        }
        return ret;
    }

    /**
     * An invalid polygon gives an empty PolyDefault. Otherwise a clone of the vertex array goes
     * through incrementVertexResolution with 50000, and the resulting points are added from last
     * to first using only x and y.
     */
    private static PolyDefault convertToPolyDefault(Polygon pol) {
        PolyDefault pa = new PolyDefault();
        if(pol.isValid()){
            apoint[] tmpv = pol.vertex.clone();
            tmpv = incrementVertexResolution(50000., tmpv);
            int i=tmpv.length-1;
            for(;i>=0;i--){
                pa.add(tmpv[i].x, tmpv[i].y);
            }
        }
        return pa;
    }

    /**
     * Needs a non-null array of at least three vertices and a true flag from the last validate()
     * run; an empty array passes validate but still fails here.
     */
    public boolean isValid() {
        if(this.vertex==null || this.vertex.length<3 || !isValidate()) return false;
        return true;
    }

    protected boolean isValidate() {
        return validate;
    }

    /**
     * Clears the flag first so a failing check never keeps an earlier true. It then returns at the
     * first vertex whose y lies outside -1.3963 to 1.3963, and x is never checked. For example a
     * vertex with y = 1.4 leaves the polygon invalid.
     */
    private void validate() {
        validate=false;
        for(int i=0;i<getVertex().length;i++){
            if(getVertex()[i].y < -1.3963 || getVertex()[i].y > 1.3963){
                return;
            }
        }
        validate = true;
    }

}
