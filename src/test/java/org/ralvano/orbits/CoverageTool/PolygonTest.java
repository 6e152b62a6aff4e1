/*
 * Checks Polygon geometry built from degrees converted to radians. It covers the intersection of
 * overlapping and disjoint rectangles and the parsing of well-known text that has a space after
 * each comma. It also checks the area of a shape that straddles 180 degrees against the same shape
 * moved 10 degrees west. getSurface is compared by absolute value, so its sign is not relied on.
 */
package org.ralvano.orbits.CoverageTool;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class PolygonTest {
    private static final double K = Math.PI / 180;

    /**
     * Takes alternating longitude and latitude in degrees; a trailing odd value is dropped by the
     * integer division.
     */
    private static Polygon poly(double... lonLat) {
        apoint[] vrt = new apoint[lonLat.length / 2];
        for (int i = 0; i < vrt.length; i++) {
            vrt[i] = new apoint(lonLat[2 * i] * K, lonLat[2 * i + 1] * K, 0);
        }
        Polygon ret = new Polygon();
        ret.setVertex(vrt);
        return ret;
    }

    @Test
    public void intersectionOfOverlappingAndOfDisjointAreas() {
        Polygon a = poly(10, 40, 12, 40, 12, 42, 10, 42);
        Polygon b = poly(11, 41, 13, 41, 13, 43, 11, 43);
        // a and b overlap in the 1-by-1 degree square from 11 to 12 east and 41 to 42 north, a
        // quarter of a's 2-by-2 degrees.
        Polygon c = Polygon.intersection(a, b);
        assertTrue(c.isValid());
        // a quarter of a
        assertEquals(0.25, Math.abs(c.getSurface() / a.getSurface()), 0.02);
        for (apoint p : c.getVertex()) {
            // The 1e-4 radian slack lets vertices on the boundary pass despite rounding.
            assertTrue(p.x >= 11 * K - 1e-4 && p.x <= 12 * K + 1e-4 && p.y >= 41 * K - 1e-4 && p.y <= 42 * K + 1e-4);
        }
        // about 170 km x 222 km
        assertEquals(37700, Math.abs(a.getSurface()) / 1e6, 1500);

        Polygon far = Polygon.intersection(a, poly(20, 40, 21, 40, 21, 41));
        // Disjoint polygons give an invalid result whose surface is the UNDEFINED_VALUE marker,
        // not zero.
        assertFalse(far.isValid());
        assertEquals(GeoSimpleShape.UNDEFINED_VALUE, far.getSurface());
    }

    @Test
    public void wellKnownTextWithASpaceAfterEachComma() {
        Polygon wkt = new Polygon();
        wkt.setGeometry("POLYGON((10 40, 12 40, 12 42, 10 42))");
        // The text holds degrees and must give the same surface as the radian-based helper, so
        // setGeometry converts degrees to radians.
        assertEquals(poly(10, 40, 12, 40, 12, 42, 10, 42).getSurface(), wkt.getSurface(), 1e-6);
    }

    @Test
    public void areaAcross180() {
        // TestSat.tstcross's area
        Polygon cross = poly(179.45, -39.74, -178.06, -39.70, -177.95, -40.43, 179.08, -40.69, 179.07, -40.00);
        // Each longitude of cross is moved 10 degrees west, so -178.06 becomes 171.94 and the
        // shape no longer crosses 180; it serves as the reference area within 1%.
        Polygon shifted = poly(169.45, -39.74, 171.94, -39.70, 172.05, -40.43, 169.08, -40.69, 169.07, -40.00);
        assertTrue(GeoSimpleShape.cross180(cross.getVertex()));
        assertEquals(Math.abs(shifted.getSurface()), Math.abs(cross.getSurface()), Math.abs(shifted.getSurface()) * 0.01);

        // the part of the area east of 179.5 and west of 180
        Polygon east = Polygon.intersection(cross, poly(179.5, -41, 179.99, -41, 179.99, -39, 179.5, -39));
        assertTrue(east.isValid());
        double ratio = Math.abs(east.getSurface() / cross.getSurface());
        // The strip from 179.5 to 179.99 must take between 10% and 30% of the whole area.
        assertTrue(ratio > 0.1 && ratio < 0.3, "ratio " + ratio);
    }
}
