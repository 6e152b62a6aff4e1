/*
 * Tests Satellite as SatFactory builds it from XML resources. It checks the names, type and
 * sensors read from the file, the subclass chosen per resource, and the refusal of a satellite
 * whose id has no TLE. It also checks how mode swaths over an interest area are cut into frames,
 * and how SatController steps the orbit forward and back together with its ground track. Each test
 * builds its own satellite, so controller moves in one test do not reach another.
 */
package org.ralvano.orbits.sat;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.ralvano.orbits.CoverageTool.InterestArea;
import org.ralvano.orbits.CoverageTool.Polygon;
import org.ralvano.orbits.sat.extended.SentinelSat;

import calnoZa.astro.time.Time;

public class SatelliteTest {
    private static final String CSK1 = "/org/ralvano/orbits/sat/resource/cosmo_skymed_1.xml";

    @Test
    public void factoryBuildsTheSatelliteItsXmlNames() throws Exception {
        Satellite sat = SatFactory.buildSat(CSK1);
        // Compares the exact class, so a subclass fails here; the second resource below must give
        // SentinelSat instead.
        assertEquals(Satellite.class, sat.getClass());
        assertEquals("COSMO-SKYMED 1", sat.getName());
        assertEquals("CSK1", sat.getShortName());
        assertEquals(SatType.SAR, sat.getType());
        assertEquals(2, sat.getSensors().size());
        SatSensor right = sat.getSensors().get(0);
        assertTrue(right.isEnabled());
        // Only the first of the two sensors is enabled in the resource.
        assertFalse(sat.getSensors().get(1).isEnabled());
        assertEquals(LookingType.RIGHT, right.getLooking());
        assertEquals(SensorResolution.H, right.getResolution());
        assertEquals(51.98, right.getViewAngle().getFarAngle());
        assertEquals(40000, right.getswathSize().getLength());
        SensorMode h404 = right.getSensorMode("H4-04");
        assertEquals(25.4, h404.getViewAngle().getNearAngle());
        assertFalse(h404.isEnabled());
        // A sensor built from a name alone has no modes, so the lookup returns null rather than
        // throwing.
        assertNull(new SatSensor("StripMap").getSensorMode("H4-04"));

        Satellite s2b = SatFactory.buildSat("/org/ralvano/orbits/sat/resource/sentinel_2b.xml");
        assertTrue(s2b instanceof SentinelSat);
        assertEquals("NOBS", s2b.getSensors().get(0).getSName());
    }

    @Test
    public void aSatelliteWithNoTleIsRefusedByName(@TempDir Path dir) throws Exception {
        // Copies the resource text with only the id changed, so the only thing that can fail is
        // the TLE lookup for that name.
        String xml = new String(SatelliteTest.class.getResourceAsStream(CSK1).readAllBytes(), "UTF-8")
                .replace("id=\"COSMO-SKYMED 1\"", "id=\"NO SUCH SAT\"");
        Path file = dir.resolve("nosat.xml");
        Files.writeString(file, xml);
        SatException ex = assertThrows(SatException.class, () -> new Satellite(file.toString()));
        // The message must name the id, so the user can tell which entry was not found.
        assertTrue(ex.getMessage().contains("NO SUCH SAT"));
    }

    @Test
    public void modeSwathsAreCutIntoFrames() throws Exception {
        Satellite sat = SatFactory.buildSat(CSK1);
        SatSensor sensor = sat.getSensors().get(0);
        Polygon pol = new Polygon();
        pol.setGeometry("POLYGON((12.4 36.6,15.6 36.6,15.6 38.3,12.4 38.3))");
        InterestArea sicily = new InterestArea("Sicily", pol);
        Time t1 = new Time("20180219120000");
        Time t2 = new Time("20180221120000");
        ArrayList<SwathArea> swt = sat.getSwath(t1, t2, sicily, sensor, "H4-04");
        assertFalse(swt.isEmpty());
        for (SwathArea sw : swt) {
            assertEquals("H4-04", sw.getMode().getName());
            // With 40000 m frames, a 120000 m swath gives ceil(3 - 1e-6) = 3, and the 1e-6 stops a
            // length a hair over an exact multiple from counting an extra frame; the assertion
            // still allows one frame of difference.
            double frames = Math.ceil(sw.getswathSize().getLength() / 40000 - 1e-6);
            assertEquals(frames, sw.getSubSwathNumber(), 1);
            SwathArea first = sw.getSubSwaths().get(0);
            assertEquals(40000, first.getswathSize().getLength(), 4000);
            // The first frame starts and the last frame ends exactly at the parent swath's limits.
            assertEquals(0, first.getTimeStart().getDifference(sw.getTimeStart()));
            assertEquals(0, sw.getSubSwaths().get(sw.getSubSwathNumber() - 1).getTimeEnd().getDifference(sw.getTimeEnd()));
        }
        // searchForModes over the first swath's own time span must report the mode that swath was
        // built with.
        assertTrue(sat.searchForModes(swt.get(0).getTimeStart(), swt.get(0).getTimeEnd(), sicily, sensor)
                .contains(sensor.getSensorMode("H4-04")));
        // An unknown mode name throws instead of returning an empty list.
        assertThrows(SatException.class, () -> sat.getSwath(t1, t2, sicily, sensor, "H9-99"));
    }

    @Test
    public void controllerStepsTheOrbitWithItsGroundTrack() throws Exception {
        Satellite sat = SatFactory.buildSat(CSK1);
        SatController ctl = sat.getSatController();
        // setTime takes epoch milliseconds, obtained here from the Time's calendar.
        ctl.setTime(new Time("20180219120000").getCurrentGregorianCalendar().getTimeInMillis());
        double jd = sat.getOrbitCore().getCurrentJulDate();
        ctl.setStep(60);
        ctl.moveNext();
        // One step of 60 s moves the orbit's Julian date by 60/86400 of a day.
        assertEquals(jd + 60 / 86400.0, sat.getOrbitCore().getCurrentJulDate(), 1e-8);
        double[] here = sat.getOrbitCore().getLLA();
        double[] lead = sat.getOrbitCore().getGroundTrackLlaLeadPt(0);
        // Lead point 0 is the satellite's current position.
        assertArrayEquals(here, lead, 1e-6);
        // one orbital period ahead, about 97 minutes
        double[] times = sat.getOrbitCore().getTimeLead();
        // The lead times are Julian dates, so their span multiplied by 1440 is in minutes.
        assertEquals(97.2, (times[times.length - 1] - times[0]) * 1440, 0.5);
        double[][] lag = sat.getOrbitGroundTrackLag();
        assertTrue(lag.length > 0);
        assertArrayEquals(here, lag[0], 1e-6);
        ctl.movePrior();
        assertEquals(jd, sat.getOrbitCore().getCurrentJulDate(), 1e-8);
        // Stepping back rebuilds the lag track, so its second point differs from the one read
        // before.
        assertNotEquals(lag[1][0], sat.getOrbitGroundTrackLag()[1][0]);
    }
}
