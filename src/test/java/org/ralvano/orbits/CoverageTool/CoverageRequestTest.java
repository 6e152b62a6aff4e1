/*
 * Exercises CoverageRequest. A satellite built from its XML resource and a rectangular interest
 * area are added, a two-day window is set, and solveRequest returns swath results whose timing,
 * sensor, footprint, width and side of track are checked. Each missing input makes solveRequest
 * return an empty list and leave a message that getLastErrorMessage hands out once. A third test
 * enables sensor modes and expects every swath to carry one child per matching mode.
 */
package org.ralvano.orbits.CoverageTool;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.ralvano.orbits.sat.CoverageSwathResult;
import org.ralvano.orbits.sat.SatFactory;
import org.ralvano.orbits.sat.SatSensor;
import org.ralvano.orbits.sat.Satellite;
import org.ralvano.orbits.sat.SensorMode;
import org.ralvano.orbits.sat.SwathArea;

import calnoZa.astro.time.Time;

public class CoverageRequestTest {
    /**
     * Converts degrees to radians, since apoint takes its coordinates in radians.
     */
    private static final double K = Math.PI / 180;

    /**
     * Builds a fresh request on each call, so a test that calls it twice starts from clean state;
     * the area spans 3 degrees of longitude by 3 of latitude, with x as longitude.
     */
    private static CoverageRequest request(Satellite sat) throws Exception {
        Polygon pol = new Polygon();
        // about 240 km x 330 km
        pol.setVertex(new apoint[]{new apoint(5 * K, 43 * K, 0), new apoint(8 * K, 43 * K, 0),
                new apoint(8 * K, 46 * K, 0), new apoint(5 * K, 46 * K, 0)});
        CoverageRequest cr = new CoverageRequest();
        cr.addSat(sat);
        cr.addInterestArea(new InterestArea("Provence", pol));
        cr.setFirstDate(new Time("20180219120000"));
        cr.setSecondDate(new Time("20180221120000"));
        return cr;
    }

    @Test
    public void swathsOfTheOrbitOverTheArea() throws Exception {
        Satellite sat = SatFactory.buildSat("/org/ralvano/orbits/sat/resource/cosmo_skymed_1.xml");
        CoverageRequest cr = request(sat);
        // Passes false, unlike the third test, which passes true and expects child swaths for each
        // mode.
        ArrayList<CoverageSwathResult> ris = cr.solveRequest(false);
        assertTrue(ris.size() >= 2, "swaths: " + ris.size());
        // A successful solve leaves no error message behind.
        assertNull(cr.getLastErrorMessage());
        boolean asc = false, desc = false;
        for (CoverageSwathResult sw : ris) {
            asc |= sw.isAscending();
            desc |= !sw.isAscending();
            // getDifference is positive when the receiver is later, so each swath must start no
            // earlier than the first date and end no later than the second.
            assertTrue(sw.getTimeStart().getDifference(cr.getFirstDate()) >= 0);
            assertTrue(sw.getTimeEnd().getDifference(cr.getSecondDate()) <= 0);
            assertTrue(sw.getDuration() > 0);
            assertEquals("StripMap (HIMAGE) - Right", sw.getSensor().getSName());
            assertTrue(sw.getFootprint().intersect(sw.getCoveredArea().getArea()));
            // Coverage is the covered fraction of the area, so it must lie in (0, 1].
            assertTrue(sw.getCoverage() > 0 && sw.getCoverage() <= 1.0, "coverage " + sw.getCoverage());
            // from 16.36 to 51.98 degrees off nadir at 620 km: about 700 km across
            assertEquals(700e3, sw.getswathSize().getWidth(), 50e3);
            // right of the track: east of it going north, west of it going south
            sat.getOrbitCore().propogate2JulDate(sw.getTimeStart().getJulianDate());
            // The first footprint vertex's x is a longitude, compared with the sub-satellite
            // longitude at the swath start.
            double side = sw.getFootprint().getVertex()[0].x - sat.getOrbitCore().getLongitude();
            assertTrue(sw.isAscending() ? side > 0 : side < 0, sw.getSwathName());
        }
        assertTrue(asc && desc);
    }

    @Test
    public void inputErrorsAreReportedOnce() throws Exception {
        Satellite sat = SatFactory.buildSat("/org/ralvano/orbits/sat/resource/cosmo_skymed_1.xml");
        CoverageRequest cr = new CoverageRequest();
        // With nothing set, the satellite check is the first to fail.
        assertTrue(cr.solveRequest(false).isEmpty());
        assertEquals("No satellite selected.", cr.getLastErrorMessage());
        // Reading the message clears it, so a second read returns null.
        assertNull(cr.getLastErrorMessage());
        cr.addSat(sat);
        sat.getSatController().setStep(3600);
        // The controller is set playing with a one-hour step, so the test can see that
        // solveRequest leaves it playing after an early return.
        sat.getSatController().play();
        try {
            assertTrue(cr.solveRequest(false).isEmpty());
            assertEquals("No interest area selected.", cr.getLastErrorMessage());
            // the controller paused for the request plays again
            assertTrue(sat.getSatController().isPlaying());
        } finally {
            // Stopping in finally keeps the controller from playing past the test even when an
            // assertion fails.
            sat.getSatController().stop();
        }
        cr = request(sat);
        // Satellite and area are valid, so clearing only the second date reaches the date check.
        cr.setSecondDate(null);
        assertTrue(cr.solveRequest(false).isEmpty());
        assertEquals("No date selected.", cr.getLastErrorMessage());
    }

    @Test
    public void enabledModesRefineEachSwath() throws Exception {
        Satellite sat = SatFactory.buildSat("/org/ralvano/orbits/sat/resource/cosmo_skymed_1.xml");
        SatSensor sensor = sat.getSensors().get(0);
        // Every mode of the first sensor is enabled before solving with true.
        for (SensorMode md : sensor.getSensorModes()) md.setEnabled(true);
        ArrayList<CoverageSwathResult> ris = request(sat).solveRequest(true);
        assertFalse(ris.isEmpty());
        for (CoverageSwathResult sw : ris) {
            assertFalse(sw.getChilds().isEmpty());
            for (SwathArea child : sw.getChilds()) {
                assertTrue(sensor.getSensorModes().contains(child.getMode()));
                assertTrue(child.getSubSwathNumber() > 0);
                // a mode sees a strip of its own view field, narrower than the sensor's
                assertTrue(child.getswathSize().getWidth() < 100e3);
            }
        }
        // a mode that none of the swaths sees is not searched for
        for (SensorMode md : sensor.getSensorModes()) md.setEnabled(false);
        sensor.getSensorModes().get(0).setEnabled(true);
        ArrayList<CoverageSwathResult> only = request(sat).solveRequest(true);
        for (CoverageSwathResult sw : only) {
            // Every child belongs to the only enabled mode, whose name is H4-01.
            for (SwathArea child : sw.getChilds()) assertEquals("H4-01", child.getMode().getName());
        }
        // Enabling one mode instead of all of them yields fewer swaths.
        assertTrue(only.size() < ris.size());
    }
}
