/*
 * Supplies the base shape type plus static geometry on vertex arrays in radians, with x as
 * longitude, y as latitude and ±π marking the 180 meridian. Edges are treated as great-circle
 * arcs. getLatitude gives an arc's latitude at a longitude and feeds ray-cast containment, 180
 * crossing detection, splitting and densification. intersectionGis tests whether arcs cross, and
 * intersectArea combines it with containment. splitShape180 cuts a ring into positive and
 * non-positive longitude pieces bounded by inserted ±π points, which joinShape later strips before
 * concatenating.
 */
package org.ralvano.orbits.CoverageTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class GeoSimpleShape implements IShape {
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative. Here it only seeds
     * getShapeSurface before being overwritten with 0.
     */
    public static double UNDEFINED_VALUE = Double.MIN_VALUE;

    /**
     * The arguments are never read, so null is accepted by both default tests.
     */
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

    /**
     * Checks if a point is within the convex shape
     *
     * @param pnts vertex of the shape
     * @param pnt point to check
     * @return true if the point lies inside
     */
    @Deprecated
    public static boolean containConvex(apoint[] pnts, apoint pnt) {
        // Planar cross-product test. s is negative when pnt lies to the right of edge pnts[i-1] to
        // pnts[i] (x right, y up), so vertices must run clockwise and points on an edge are
        // rejected. Only edges between consecutive entries are tested, so the first vertex must be
        // repeated at the end to close the shape. Fewer than two vertices give false. Example:
        // square (0,0),(0,1),(1,1),(1,0),(0,0) with point (0.5,0.5) gives s = -0.5 on every edge,
        // so the result is true.
        boolean ret = false;
        double s;


        if (pnts.length > 1) {
            ret = true;
            for (int i = 1; i < pnts.length; i++) {
                s = (pnt.y - pnts[i - 1].y) * (pnts[i].x - pnts[i - 1].x) - (pnt.x - pnts[i - 1].x) * (pnts[i].y - pnts[i - 1].y);
                if (s >= 0) {
                    return false;
                }
            }
        }

        return ret;
    }

    /**
     * Ray-casting containment test for shapes storing vertex in GIS notation (x=lon, y=lat)
     *
     * @param pnts vertex of the shape
     * @param pnt point to check
     * @return true if the point lies inside
     */
    public static boolean containConcaveGIS(apoint[] pnts, apoint pnt) {
        // Casts a ray north from pnt and counts crossed edges; an odd count means inside. The loop
        // runs to length and wraps with modulo, so the closing edge is included without repeating
        // a vertex. Example: (0,0),(1,0),(1,1),(0,1) and point (0.5,0.5). The bottom edge lies
        // south of the point, the top edge counts, and both meridian edges are skipped, so the
        // count is 1 and the result is inside.
        boolean ret = false;
        int intersection = 0;
        if (pnts.length > 1) {
            apoint p1 = pnts[0];


            for (int i = 1; i <= pnts.length; i++) {
                apoint p2 = pnts[i % pnts.length];
                // The longitude span is half-open (min < x <= max), so a vertex shared by two
                // edges is counted once. A meridian edge has an empty span and never counts.
                if (pnt.x > Math.min(p1.x, p2.x)) {
                    if (pnt.x <= Math.max(p1.x, p2.x)) {
                        if (pnt.y <= Math.max(p1.y, p2.y)) {
                            double ylat = getLatitude(pnt.x, p1, p2);
                            // Edges of equal latitude count without evaluating the arc. Otherwise
                            // the point must lie strictly south of the arc at its longitude.
                            if (p1.y == p2.y || pnt.y < ylat) {
                                intersection++;
                            }
                        }
                    }
                }
                p1 = p2;
            }
            if (intersection % 2 != 0) {
                ret = true;
            }
        }

        return ret;
    }

    @Deprecated
    public static boolean containConcave(apoint[] pnts, apoint pnt) {
        // Planar variant that casts a ray east and counts edges. Only consecutive entries form
        // edges, so a closed ring needs its first vertex repeated. The division at xvalue cannot
        // hit zero, because an edge with equal y fails the min < y <= max range first.
        boolean ret = false;
        int intersection = 0;
        double xvalue;
        if (pnts.length > 1) {
            apoint p1 = pnts[0];

            for (int i = 1; i < pnts.length; i++) {
                apoint p2 = pnts[i];
                if (pnt.y > Math.min(p1.y, p2.y)) {
                    if (pnt.y <= Math.max(p1.y, p2.y)) {
                        if (pnt.x <= Math.max(p1.x, p2.x)) {
                            xvalue = ((pnt.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y)) + p1.x;
                            if (p1.x == p2.x || pnt.x < xvalue) {
                                intersection++;
                            }
                        }
                    }
                }
                p1 = p2;
            }
            if (intersection % 2 != 0) {
                ret = true;
            }
        }

        return ret;
    }

    public static boolean intersectArea(apoint[] area1, apoint[] area2) {
        // Edge pairs are tested first, including each ring's closing edge through modulo. Vertex
        // containment is tested both ways afterwards, to catch one ring lying wholly inside the
        // other with no crossing edges. Empty arrays skip every loop and give false.
        boolean ret = false;


        //check the side intersections
        for (int i = 0; i < area1.length; i++) {
            for (int j = 0; j < area2.length; j++) {
                if (GeoSimpleShape.intersectionGis(new apoint[]{area1[i], area1[(i + 1) % area1.length]},
                        new apoint[]{area2[j], area2[(j + 1) % area2.length]})) {
                    return true;
                }
            }
        }

        //check one inside the other
        for (int i = 0; i < area1.length; i++) {
            if (GeoSimpleShape.containConcaveGIS(area2, area1[i]) == true) {
                return true;
            }
        }
        for (int i = 0; i < area2.length; i++) {
            if (GeoSimpleShape.containConcaveGIS(area1, area2[i]) == true) {
                return true;
            }
        }

        return ret;
    }

    /**
     * Returns true if shape cross the 180 longitude point
     *
     * @param pnts vertex of the shape
     * @return
     */
    public static boolean cross180(apoint[] pnts) {
        // The closing edge is tested too. segment180Cross uses Double.MAX_VALUE to mean no
        // crossing.
        for (int i = 0; i < pnts.length; i++) {
            if (segment180Cross(pnts[i], pnts[(i + 1) % pnts.length]) != Double.MAX_VALUE) {
                return true;
            }
        }
        return false;
    }

    private static double segment180Cross(apoint from, apoint to) {
        double ret = Double.MAX_VALUE;
        // An edge crosses 180 only when its longitudes have strictly opposite signs and both lie
        // beyond ±π/2. For example, 3.0 to -3.0 counts, while -0.1 to 0.1 crosses the prime
        // meridian and is rejected. A longitude of exactly 0 never counts.
        if ((from.x > 0 && to.x < 0) || (from.x < 0 && to.x > 0)) {
            if (Math.abs(from.x) > Math.PI / 2 && Math.abs(to.x) > Math.PI / 2) {
                ret = getLatitude(Math.PI, from, to);
            }
        }
        return ret;
    }

    /**
     * Joins two shapes split at the 180 longitude, dropping the two boundary
     * vertex of each shape.
     *
     * @param pola
     * @param polb
     * @return
     */
    protected static apoint[] joinShape(apoint[] pola, apoint[] polb) {
        // Reverses splitShape180 by concatenating each piece without its pair of ±π boundary
        // vertices. A piece with no such pair contributes nothing.
        apoint[] ret = new apoint[0];

        apoint[] tmp;

        tmp = extractvertex(pola);
        ret = Arrays.copyOf(ret, ret.length + tmp.length);
        System.arraycopy(tmp, 0, ret, ret.length - tmp.length, tmp.length);

        tmp = extractvertex(polb);
        ret = Arrays.copyOf(ret, ret.length + tmp.length);
        System.arraycopy(tmp, 0, ret, ret.length - tmp.length, tmp.length);

        return ret;
    }

    private static apoint[] extractvertex(apoint[] ap) {
        apoint[] ret = new apoint[0];

        // Finds the first two consecutive vertices at ±π and starts copying just after them,
        // wrapping, for length-2 entries. Example: [P0,P1,B1,B2,P4] with B1 and B2 on the boundary
        // gives startIndex 4 and returns P4,P0,P1.
        int startIndex = -1;
        for (int i = 0; i < ap.length; i++) {
            if ((ap[i].x == Math.PI || ap[i].x == -Math.PI) && (ap[(i + 1) % ap.length].x == Math.PI || ap[(i + 1) % ap.length].x == -Math.PI)) {
                startIndex = i + 2;
                break;
            }
        }
        if (startIndex > -1) {
            ret = new apoint[ap.length - 2];
            for (int j = 0; j < ap.length - 2; j++) {
                ret[j] = ap[(startIndex + j) % ap.length];
            }
            return ret;
        }

        return ret;
    }

    /**
     * Splits shape across the 180 (-180) long boundary. The cross from 180 to -180
     * is managed with the help of two points with x=180 and x=-180 with the double values
     * of latitude crossing. This is important for punctual operations like containConcave
     * to add these points at 180 and -180.
     *
     * @param shape
     * @return array containing the two shapes. [0]=x>0, [1]=x<=0
     */
    public static List<apoint[]> splitShape180(apoint[] shape) {
        // The shape must be non-empty, since the loop's modulo by zero would throw
        // ArithmeticException.
        ArrayList<apoint> pol1 = new ArrayList<>();
        ArrayList<apoint> pol2 = new ArrayList<>();
        // dir is the side of the previous vertex: 1 for positive longitude, -1 otherwise. It
        // starts at 0, so the first vertex never inserts boundary points.
        int dir = 0;

        // The extra pass at i == length revisits the first vertex only to close the ring's last
        // crossing; it is not added again.
        for (int i = 0; i <= shape.length; i++) {
            // A longitude of exactly 0 goes to the second piece along with the negatives, matching
            // the [1] = x <= 0 contract.
            if (shape[i % shape.length].x > 0) {
                if (dir == -1) {
                    // On each side change, both pieces gain a boundary point at the crossing
                    // latitude: π in the first piece and -π in the second. These pairs are what
                    // extractvertex later strips.
                    double lat = GeoSimpleShape.segment180Cross(shape[(i - 1)], shape[i % shape.length]);
                    pol2.add(new apoint(-Math.PI, lat, 0));
                    pol1.add(new apoint(Math.PI, lat, 0));
                }
                dir = 1;
                if (i < shape.length) {
                    pol1.add(shape[i % shape.length]);
                }
            } else {
                if (dir == 1) {
                    double lat = GeoSimpleShape.segment180Cross(shape[(i - 1)], shape[i % shape.length]);
                    pol2.add(new apoint(-Math.PI, lat, 0));
                    pol1.add(new apoint(Math.PI, lat, 0));
                }
                dir = -1;
                if (i < shape.length) {
                    pol2.add(shape[i % shape.length]);
                }
            }
        }


        ArrayList<apoint[]> ret = new ArrayList<>();
        apoint[] tmp = new apoint[pol1.size()];
        pol1.toArray(tmp);
        ret.add(tmp);
        tmp = new apoint[pol2.size()];
        pol2.toArray(tmp);
        ret.add(tmp);
        return ret;
    }

    /**
     * Returns true if two segments given as array defined: <br/> [0]:xy(start) <br/> [1]:xy (end)
     * have an intersection. This solution works for flat shapes.
     *
     *
     * @param l1 first segment
     * @param l2 second segment
     * @return
     */
    @Deprecated
    protected static boolean intersection(apoint[] l1, apoint[] l2) {
        // Two segments intersect when each one's endpoints lie on opposite sides of, or on, the
        // other's line. Because a zero product also passes, endpoints that merely touch count as
        // an intersection.
        return (ccw(l1[0], l1[1], l2[0]) * ccw(l1[0], l1[1], l2[1]) <= 0) && (ccw(l2[0], l2[1], l1[0]) * ccw(l2[0], l2[1], l1[1]) <= 0) ? true : false;
    }

    /**
     * Returns ccw cast for intersection method above (detection of a right
     * handed turn or of left handed turn)
     *
     * @param a
     * @param b
     * @param c
     * @return
     */
    @Deprecated
    protected static int ccw(apoint a, apoint b, apoint c) {
        // The sign of the cross product gives the turn direction. Collinear points are resolved by
        // position: -1 if c lies behind a, 1 if c lies beyond b, and 0 if c lies on the segment.
        double dx1 = b.x - a.x;
        double dy1 = b.y - a.y;
        double dx2 = c.x - a.x;
        double dy2 = c.y - a.y;

        if (dx1 * dy2 > dy1 * dx2) {
            return 1;
        }
        if (dx1 * dy2 < dy1 * dx2) {
            return -1;
        }
        if ((dx1 * dx2 < 0) || (dy1 * dy2 < 0)) {
            return -1;
        }
        if ((dx1 * dx1 + dy1 * dy1) < (dx2 * dx2 + dy2 * dy2)) {
            return 1;
        }
        return 0;
    }

    @Deprecated
    protected static apoint intersectionPoint(apoint[] s1, apoint[] s2) {
        // Intersects the infinite lines through the segments in slope-intercept form, not the
        // bounded segments. Vertical or parallel inputs divide by zero and yield infinite or NaN
        // coordinates. z stays -1.
        apoint ret = new apoint(0, 0, -1);
        double a, b, c, d;
        a = (s1[1].y - s1[0].y) / (s1[1].x - s1[0].x);
        b = s1[0].y - (s1[0].x) * (a);
        c = (s2[1].y - s2[0].y) / (s2[1].x - s2[0].x);
        d = s2[0].y - (s2[0].x) * (c);
        ret.x = (d - b) / (a - c);
        ret.y = (a * d - b * c) / (a - c);

        return ret;
    }

    public abstract apoint[] getVertex();

    public abstract void setVertex(apoint[] vertex);

    public static apoint[] incrementVertexResolution(double maxdist, apoint[] vrtx) {
        ArrayList<apoint> lst = new ArrayList<>();

        // Emits each vertex followed by the points interpolated toward the next one, including the
        // closing edge. The output therefore stays an implicitly closed ring with no duplicated
        // first vertex. maxdist is in the same meters as getDistance and must be positive.
        for (int i = 0; i < vrtx.length; i++) {
            List<apoint> pnts = GeoSimpleShape.interpolate(vrtx[i], vrtx[(i + 1) % vrtx.length], maxdist);
            lst.add(vrtx[i]);
            lst.addAll(pnts);
        }

        apoint[] ris = new apoint[lst.size()];
        lst.toArray(ris);
        return ris;
    }

    protected static List<apoint> interpolate(apoint a, apoint b, double dist) {
        ArrayList<apoint> ris = new ArrayList<>();
        // np = floor(dst / dist) + 1 parts. For example, dst 2500 and dist 1000 give np = 3, so
        // two points are added at 1/3 and 2/3 of the longitude span, with their latitude taken
        // from the arc. The steps are equal in longitude, not in distance.
        double dst = GeoSimpleShape.getDistance(a, b);

        //number of parts. Points added will be np-1
        int np = (int) (dst / dist) + 1;
        double delta = (b.x - a.x) / np;

        //vertical segments get no points
        if (delta != 0) {
            // A zero delta would put every point at a.x, where getLatitude can only return the
            // mean latitude.
            for (int i = 1; i < np; i++) {
                double stepLon = a.x + delta * i;
                double stepLat = GeoSimpleShape.getLatitude(stepLon, a, b);
                ris.add(new apoint(stepLon, stepLat, 0));
            }
        }

        return ris;
    }

    /**
     * Checks intersection of point between geographic coordinates
     *
     * @param a a line (first apoint is start)
     * @param b a line (first apoint is start)
     * @return true if segments intersect
     */
    public static boolean intersectionGis(apoint[] a, apoint[] b) {
        //both segments vertical
        if ((b[0].x == b[1].x) && (a[0].x == a[1].x)) {
            //overlapping vertically
            if (a[0].x == b[0].x && Math.min(a[0].y, a[1].y) < Math.max(b[0].y, b[1].y) && Math.max(a[0].y, a[1].y) > Math.min(b[0].y, b[1].y)) {
                // Touching end to end does not count, since the latitude overlap test is strict.
                return true;
            }
            return false;
        }

        // Each segment's great circle satisfies tan(lat) = A·sin(lon) + B·cos(lon). Equating the
        // two circles gives m·cos(x) + n·sin(x) = 0, whose root x = atan(-n/m) is the longitude
        // where they meet.
        double aa = Math.tan(a[0].y) * Math.sin(b[0].x - b[1].x);
        double bb = Math.tan(a[1].y) * Math.sin(b[0].x - b[1].x);
        double cc = Math.tan(b[0].y) * Math.sin(a[0].x - a[1].x);
        double dd = Math.tan(b[1].y) * Math.sin(a[0].x - a[1].x);
        double m = aa * Math.cos(a[1].x) - bb * Math.cos(a[0].x) - cc * Math.cos(b[1].x) + dd * Math.cos(b[0].x);
        double n = -aa * (Math.sin(a[1].x)) + bb * (Math.sin(a[0].x)) + cc * (Math.sin(b[1].x)) - dd * (Math.sin(b[0].x));
        double x = Math.atan(-n / m);

        double x1 = 0;
        // atan returns a root in (-π/2, π/2). The two great circles also meet at the antipodal
        // longitude, so x1 is that root shifted by π back into range.
        if (x > 0) {
            x1 = x - Math.PI;
        } else {
            x1 = Math.PI + x;
        }

        boolean sw = false;
        // Only the longitude is tested, since both circles share the same latitude there. Bounds
        // are strict, so a meeting exactly at an endpoint's longitude is not counted.
        if (x > Math.min(a[0].x, a[1].x)
                && (x < Math.max(a[1].x, a[0].x))
                && (x > Math.min(b[0].x, b[1].x))
                && (x < Math.max(b[1].x, b[0].x))) {
            sw = true;
        }
        if (x1 > Math.min(a[0].x, a[1].x)
                && (x1 < Math.max(a[1].x, a[0].x))
                && (x1 > Math.min(b[0].x, b[1].x))
                && (x1 < Math.max(b[1].x, b[0].x))) {
            sw = true;
        }

        return sw;
    }

    /**
     * Gets the latitude of a point given as longitude on the segment
     *
     * @param lon
     * @param a segment start
     * @param b segment end
     * @return
     */
    public static double getLatitude(double lon, apoint a, apoint b) {
        double ris = 0;
        if (b.x - a.x != 0) {
            // Latitude of the great circle through a and b, from tan(lat) = [tan(a.y)·sin(lon−b.x)
            // − tan(b.y)·sin(lon−a.x)] / sin(a.x−b.x). At lon = a.x this reduces to a.y. atan
            // keeps the result within (-π/2, π/2).
            ris = Math.
                    atan(Math.tan(a.y) * Math.sin(lon - b.x) / Math.sin(a.x - b.x)
                    - Math.tan(b.y) * Math.sin(lon - a.x) / Math.sin(a.x - b.x));
        } else {
            // A meridian segment has no single latitude per longitude, so the mean of the endpoint
            // latitudes is returned.
            ris = a.y + (b.y - a.y) / 2;
        }

        return ris;
    }

    /**
     * Returns distance between two points in geographical coordinates
     *
     * @param a
     * @param b
     * @return
     */
    public static double getDistance(apoint a, apoint b) {
        // Equirectangular approximation: the longitude difference is scaled by the cosine of the
        // mean latitude, and radians become meters. Example: two equator points 0.001 rad apart
        // give about 6371 m.
        double dist = 0;
        //fast approximation on the earth radius in meters
        dist = 6.3710087714E06 * Math.sqrt(Math.pow(b.x - a.x, 2) * Math.pow(Math.cos((a.y + b.y) / 2), 2) + Math.pow((b.y - a.y), 2));

        return dist;
    }

    @Deprecated
    protected apoint midpoint(apoint a, apoint b) {
        // Great-circle midpoint of a and b. The returned longitude is a.x plus an offset and is
        // not normalized to [-π, π].
        double bx = Math.cos(b.y) * Math.cos(b.x - a.x);
        double by = Math.cos(b.y) * Math.sin(b.x - a.x);
        double latm = Math.atan2((Math.sin(a.y) + Math.sin(b.y)), Math.sqrt((Math.cos(a.y) + bx) * (Math.cos(a.y) + bx) + by * by));

        double lonm = (a.x) + Math.atan2(by, Math.cos(a.y) + bx);

        return new apoint(lonm, latm, 0);
    }

    /**
     * Parsing a string in CSV defined as "lat(y.),lon(x. and x>0..180 if E and 0..-180 if W),lat(y.),lon(x..)....." (mind the reverse naming)
     *
     * @param vrt string defining the vertex
     * @return a vertex in xyz
     */
    public static apoint[] parseVertex(String vrt) {
        apoint[] ret = new apoint[0];

        // Values are read in lat,lon pairs and stored as x = lon, y = lat, with no unit
        // conversion. A trailing odd value is dropped by the integer division. Example:
        // "10,20,30,40" gives (20,10) and (40,30). Non-numeric text throws NumberFormatException.
        String[] pnts = vrt.split(",");
        ret = new apoint[pnts.length / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new apoint(Double.parseDouble(pnts[(i * 2) + 1]), Double.parseDouble(pnts[(i * 2)]), 0);
        }

        return ret;
    }

    protected static double getShapeSurface(apoint[] vrt) {
        double sm = UNDEFINED_VALUE;
        //calculate surface

        sm = 0;
        // The sum includes the closing edge. The constant 2 term adds up the Δx of a closed ring,
        // which totals zero when the ring does not wrap, so only the sine terms matter. Reversing
        // the vertex order flips the sign of the result.
        for (int i = 0; i < vrt.length; i++) {
            sm = sm + (((vrt[(i + 1) % vrt.length].x - vrt[i].x) * (2 + Math.sin(vrt[i].y) + Math.sin(vrt[(i + 1) % vrt.length].y))));
        }
        sm *= 2.0294876382627867E13;
        return sm;

    }
}
