/*
 * Checks the orbit layer from end to end. It covers the TLE table read by SatReader, SGP4
 * propagation of one satellite to position, altitude and speed, and the heading that OrbitToolTest
 * reports near equator crossings. It also checks that footprint points computed for latitudes of
 * opposite sign mirror each other. Each propagating test gets its own SatelliteTleSGP4 from
 * csk1(), so propagated state is not carried from one test to the next.
 */
package calnoZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.ralvano.orbits.sat.test.OrbitToolTest;

import calnoZa.astro.MathUtils;
import calnoZa.astro.time.Time;
import calnoZa.utilities.SatReader;
import calnoZa.utilities.TLE;

public class OrbitTest {

    /**
     * Looks the entry up by the name used as the key in the shared TLE table; an absent name gives
     * null, and the next line then throws.
     */
    private static SatelliteTleSGP4 csk1() {
        TLE tle = SatReader.getDefault().getTleHash().get("COSMO-SKYMED 1");
        return new SatelliteTleSGP4(tle.getSatName(), tle.getLine1(), tle.getLine2());
    }

    @Test
    public void tleTableHoldsTheShippedSatellites() {
        Hashtable<String, TLE> hash = SatReader.getDefault().getTleHash();
        for (String name : new String[]{"SENTINEL-1A", "SENTINEL-1B", "SENTINEL-2B", "COSMO-SKYMED 1"}) {
            assertTrue(hash.get(name).getLine1().startsWith("1 "), name);
            assertTrue(hash.get(name).getLine2().startsWith("2 "), name);
        }
    }

    @Test
    public void sgp4GivesThePublishedAltitudeAndOrbitalSpeed() throws Exception {
        SatelliteTleSGP4 sat = csk1();
        Time t = new Time("20180219120000");
        sat.propogate2JulDate(t.getJulianDate());
        // The position is read at the first epoch and again one second later, so the difference of
        // the two positions is a speed in m/s.
        double[] p1 = sat.getTEMEPos();
        assertEquals(620e3, sat.getAltitude(), 30e3);
        assertEquals(7.5e3, MathUtils.norm(sat.getTEMEVelocity()), 0.2e3);
        t.addSeconds(1);
        sat.propogate2JulDate(t.getJulianDate());
        double[] p2 = sat.getTEMEPos();
        // The displacement over 1 s, in metres, must match the orbital speed within 200 m/s, which
        // ties the position output to the velocity output checked above.
        assertEquals(7.5e3, MathUtils.norm(new double[]{p2[0] - p1[0], p2[1] - p1[1], p2[2] - p1[2]}), 0.2e3);
    }

    @Test
    public void headingOfASunSynchronousPass() throws Exception {
        SatelliteTleSGP4 sat = csk1();
        OrbitToolTest tool = new OrbitToolTest(sat);
        Time t = new Time("20180219120000");
        int ascending = 0, descending = 0;
        // one orbit, looking at the passes near the equator
        for (int i = 0; i < 100; i++, t.addSeconds(60)) {
            sat.propogate2JulDate(t.getJulianDate());
            double lat = sat.getLatitude();
            // Samples whose latitude is further than 0.2 from zero are skipped, so only points
            // near the equator are checked.
            if (Math.abs(lat) > 0.2) continue;
            // Propagates 10 s further (10/86400 of a day) without moving t, so comparing the new
            // latitude with lat tells whether the satellite moves north or south.
            sat.propogate2JulDate(t.getJulianDate() + 10 / 86400.0);
            double heading = tool.getAnglenew(t);
            if (sat.getLatitude() > lat) {
                assertEquals(348, heading, 6);
                ascending++;
            } else {
                assertEquals(192, heading, 6);
                descending++;
            }
        }
        // Both directions must have been seen; otherwise one of the two heading values would never
        // have been checked.
        assertTrue(ascending > 0 && descending > 0);
    }

    @Test
    public void footprintsSouthOfTheEquatorMirrorTheNorthernOnes() {
        // 40 degrees north and south, looking 20 to 40 degrees off nadir
        double[][] north = OrbitToolFunctions.getSurfacePoints(0.7, 0.2, 620e3, 20, 40, 0, 90);
        // Only the sign of the first argument differs from the call above, so any difference
        // between the results comes from the hemisphere alone.
        double[][] south = OrbitToolFunctions.getSurfacePoints(-0.7, 0.2, 620e3, 20, 40, 0, 90);
        double[] north1 = OrbitToolTest.getSurfacePoint(0.7, 0.2, 620e3, 30, 0, 0);
        double[] south1 = OrbitToolTest.getSurfacePoint(-0.7, 0.2, 620e3, 30, 0, 0);
        for (double[][] pair : new double[][][]{{north[0], south[0]}, {north[1], south[1]}, {north1, south1}}) {
            // Mirroring means that the first coordinate changes sign, the second is equal, and the
            // third agrees to within 1e-3.
            assertEquals(pair[0][0], -pair[1][0], 1e-9);
            assertEquals(pair[0][1], pair[1][1], 1e-9);
            assertEquals(pair[0][2], pair[1][2], 1e-3);
        }
    }
}
