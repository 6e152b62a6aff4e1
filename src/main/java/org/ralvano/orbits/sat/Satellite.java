/*
 * Builds a satellite from its XML description and answers coverage questions by stepping one
 * shared SGP4 core through time. The constructor reads the names, type and sensors, then looks up
 * the TLE under the satellite id in the SatReader table, which must be filled before any satellite
 * is built. computeCoverage samples the view-field edges through getEdgePoints, joins successive
 * samples into quads and groups the runs that meet the area into SwathArea results. getSwath and
 * getCoverage reuse these pieces. Every coverage call moves the core's date, and computeCoverage
 * also switches its ground track off.
 */
package org.ralvano.orbits.sat;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ralvano.orbits.CoverageTool.InterestArea;
import org.ralvano.orbits.CoverageTool.Polygon;
import org.ralvano.orbits.CoverageTool.apoint;
import org.ralvano.orbits.utilities.XMLDoc;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import calnoZa.OrbitToolFunctions;
import calnoZa.SatelliteTleSGP4;
import calnoZa.astro.time.Time;
import calnoZa.utilities.SatReader;
import calnoZa.utilities.TLE;

/**
 * A satellite read from its XML description: its sensors, its SGP4 orbit from the TLE under its
 * id, and the swaths that its sensors see over an area.
 */
public class Satellite implements ISatellite {
    public static String PROP_POSITION = "position";
    public static String PROP_ORBIT_PERIOD = "orbitperiod";
    /**
     * Step of the coverage search, in seconds.
     */
    protected static double TIME_STEP = 10;
    /**
     * Interval over which the ground-track heading is taken, in seconds.
     */
    private static double HEADING_STEP = 1;

    private String name;
    private String shortName;
    private String description;
    private SatType type;
    private ArrayList<SatSensor> sensors = new ArrayList<SatSensor>();
    private HashMap<String,Object> property = new HashMap<String,Object>();
    /**
     * Shared by all coverage methods: each propagation here changes the date and position that any
     * other reader of the core sees.
     */
    private SatelliteTleSGP4 orbitCore;
    private SatController controller;

    public Satellite(String path) throws Exception {
        this(new File(path));
    }

    /**
     * Reads the XML from an InputStream or a File.
     */
    public Satellite(Object obj) throws Exception {
        // Only the first satellite element of the document is read.
        Node sat = getDoc(obj).getElementsByTagName(SatTag.SAT).item(0);
        name = XMLDoc.getAttValueAsString(sat, SatTag.SAT_ID);
        shortName = XMLDoc.getAttValueAsString(sat, SatTag.SAT_SHORTNAME);
        NodeList childs = sat.getChildNodes();
        Node node = XMLDoc.findNode(childs, SatTag.SAT_DESCRIPTION);
        if (node != null) description = node.getTextContent().trim();
        node = XMLDoc.findNode(childs, SatTag.SAT_TYPE);
        // valueOf needs the trimmed text to match a SatType constant exactly and throws
        // IllegalArgumentException otherwise.
        if (node != null) type = SatType.valueOf(node.getTextContent().trim());
        node = XMLDoc.findNode(childs, SatTag.SENSORS);
        if (node != null) {
            childs = node.getChildNodes();
            for (int i = 0; i < childs.getLength(); i++) {
                // Only direct children with the sensor tag are taken; text and comment nodes
                // between them are skipped.
                if (childs.item(i).getNodeName().equals(SatTag.SENSOR)) sensors.add(new SatSensor(childs.item(i)));
            }
        }
        // SatDataLoader keys the table by the trimmed name line of the TLE file, so the id
        // attribute must match that text exactly.
        TLE tle = SatReader.getDefault().getTleHash().get(name);
        if (tle == null) throw new SatException("No TLE found for satellite " + name);
        // Construction already propagates to the current clock time and computes the lead and lag
        // tracks, because the core's track starts switched on.
        orbitCore = new SatelliteTleSGP4(tle.getSatName(), tle.getLine1(), tle.getLine2());
        controller = new SatController(this);
    }

    public static Document getDoc(Object obj) throws Exception {
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // Anything that is not a File is cast to InputStream, so other types end in
        // ClassCastException.
        if (obj instanceof File) return db.parse((File) obj);
        return db.parse((InputStream) obj);
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDescription() {
        return description;
    }

    public SatType getType() {
        return type;
    }

    public ArrayList<SatSensor> getSensors() {
        return sensors;
    }

    public SatelliteTleSGP4 getOrbitCore() {
        return orbitCore;
    }

    public SatController getSatController() {
        return controller;
    }

    public void setProperty(String key, Object value) {
        property.put(key, value);
    }

    public void printInfo() {
        System.out.println("Satellite: " + name + " (" + shortName + ")");
        System.out.println("Type: " + type);
        System.out.println("Description: " + description);
        for (SatSensor sns : sensors) {
            System.out.println("Sensor: " + sns.getSName() + " enabled: " + sns.isEnabled() + " looking: " + sns.getLooking()
                    + " view angle: " + sns.getViewAngle() + " swath: " + sns.getswathSize().getLength() / 1000.0 + " x "
                    + sns.getswathSize().getWidth() / 1000.0 + " km");
            for (SensorMode md : sns.getSensorModes()) {
                System.out.println("\tmode: " + md.getName() + " " + md.getViewAngle());
            }
        }
    }

    /**
     * Lag ground-track points of the orbit core, {lat, lon, alt} each.
     */
    public double[][] getOrbitGroundTrackLag() {
        // The points are the core's own arrays, not copies. They hold the track from the last time
        // it was computed, which need not be the core's current date once the track is switched
        // off.
        double[][] ret = new double[orbitCore.getNumGroundTrackLagPts()][];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = orbitCore.getGroundTrackLlaLagPt(i);
        }
        return ret;
    }

    public ArrayList<SwathArea> getOpportunityFor(InterestArea area, Time min, Time max) {
        ArrayList<SwathArea> ret = new ArrayList<SwathArea>();
        // Saved so the core can be put back where it was, since each coverage step moves it.
        double jd = orbitCore.getCurrentJulDate();
        // The finally block resumes the controller and restores the date even when a sensor's
        // search throws.
        controller.pause();
        try {
            // computeCoverage switches the ground track off
            for (SatSensor sns : sensors) {
                if (sns.isEnabled()) {
                    // A separate list for each sensor, so that setSensor tags only that sensor's
                    // swaths.
                    ArrayList<SwathArea> ris = new ArrayList<SwathArea>();
                    computeCoverage(min, max, area, sns.getViewAngle(), sns.getLooking(), TIME_STEP, ris);
                    for (SwathArea itm : ris) itm.setSensor(sns);
                    ret.addAll(ris);
                }
            }
        } finally {
            controller.resume();
            // This restores the position and date but not the ground track, which computeCoverage
            // left switched off.
            orbitCore.propogate2JulDate(jd);
        }
        return ret;
    }

    /**
     * Steps the orbit from t1 to t2; each run of steps whose view-field quad meets the area gives
     * one swath. Switches the ground track off.
     */
    protected void computeCoverage(Time t1, Time t2, InterestArea iarea, ViewAngle alfa, LookingType ltype, double timeslice, List<SwathArea> ris) {
        // With the track on, each propagation in getEdgePoints would also compute 100 lead and 100
        // lag states.
        orbitCore.setShowGroundTrack(false);
        // Copied because the loop advances t in place and the caller's t1 must not move.
        Time t = copy(t1);
        Time prevTime = null;
        Time startTime = null;
        double[][] prev = null;
        double[][] start = null;
        // Samples run up to t2 inclusive. From 0 s to 25 s in 10 s steps, the samples are 0, 10
        // and 20; 30 exceeds t2, so the stretch after the last sample is not tested.
        while (t.getDifference(t2) <= 0) {
            // pts[0] is the near edge point and pts[1] the far one.
            double[][] pts = getEdgePoints(t, alfa, ltype);
            // The first sample only sets prev, since a quad needs two successive samples.
            if (prev != null) {
                // The clipped intersection, since Polygon.intersect misses a quad that crosses only
                // the area's meridian edges.
                Polygon cut = Polygon.intersection(quad(prev[0], prev[1], pts[1], pts[0]), (Polygon) iarea.getArea());
                if (cut != null && cut.isValid()) {
                    if (start == null) {
                        // A swath begins at the earlier sample of its first intersecting quad.
                        start = prev;
                        startTime = prevTime;
                    }
                } else if (start != null) {
                    // The swath ends at prev, the later sample of the last quad that met the area.
                    // With quads 0-10 miss, 10-20 hit, 20-30 hit and 30-40 miss, the swath spans
                    // 10 s to 30 s.
                    ris.add(makeSwath(startTime, start, prevTime, prev, iarea));
                    start = null;
                }
            }
            prev = pts;
            // Copied because t is advanced in place on the next line.
            prevTime = copy(t);
            t.addSeconds(timeslice);
        }
        // A run still open when sampling stops ends at the last sample.
        if (start != null) ris.add(makeSwath(startTime, start, prevTime, prev, iarea));
    }

    /**
     * Near and far edge points, {lat, lon, alt} each, of the view field at t; leaves the orbit core
     * at t.
     */
    private double[][] getEdgePoints(Time t, ViewAngle va, LookingType ltype) {
        double jd = t.getJulianDate();
        // The point one HEADING_STEP ahead is taken first and jd second, so the core is left at t
        // for the caller.
        orbitCore.propogate2JulDate(jd + HEADING_STEP / 86400.0);
        double[] next = orbitCore.getLLA();
        orbitCore.propogate2JulDate(jd);
        double[] lla = orbitCore.getLLA();
        double dlon = next[1] - lla[1];
        // Wraps the longitude step into minus pi to pi, so a track crossing the antimeridian keeps
        // a small step: 3.14 to -3.14 gives -6.28, which is raised to about 0.003.
        if (dlon > Math.PI) dlon -= 2 * Math.PI;
        if (dlon < -Math.PI) dlon += 2 * Math.PI;
        // The east step is scaled by the cosine of latitude so that it is a ground distance
        // comparable to the north step.
        double heading = OrbitToolFunctions.getCCWAngle(next[0] - lla[0], dlon * Math.cos(lla[0]));
        // With no looking side, the far-angle point is taken on the 90 side and on the 270 side,
        // so the pair spans across the track instead of lying on one side.
        if (ltype == LookingType.NONE) {
            return new double[][]{
                OrbitToolFunctions.getSurfacePoints(lla[0], lla[1], lla[2], va.getFarAngle(), va.getFarAngle(), heading, 90)[1],
                OrbitToolFunctions.getSurfacePoints(lla[0], lla[1], lla[2], va.getFarAngle(), va.getFarAngle(), heading, 270)[1]};
        }
        // LEFT maps to the 90 side and every other looking type maps to 270.
        return OrbitToolFunctions.getSurfacePoints(lla[0], lla[1], lla[2], va.getNearAngle(), va.getFarAngle(), heading,
                ltype == LookingType.LEFT ? 90 : 270);
    }

    /**
     * apoint takes longitude first, so each {lat, lon, alt} is swapped and its altitude dropped.
     */
    private static Polygon quad(double[] nearStart, double[] farStart, double[] farEnd, double[] nearEnd) {
        Polygon ret = new Polygon();
        ret.setVertex(new apoint[]{new apoint(nearStart[1], nearStart[0], 0), new apoint(farStart[1], farStart[0], 0),
                new apoint(farEnd[1], farEnd[0], 0), new apoint(nearEnd[1], nearEnd[0], 0)});
        return ret;
    }

    /**
     * iarea may be null, as it is for getCoverage and for the frames made by getSwath.
     */
    private SwathArea makeSwath(Time ts, double[][] ps, Time te, double[][] pe, InterestArea iarea) {
        SwathArea ret = new SwathArea();
        ret.setSat(this);
        ret.setTimeStart(ts);
        ret.setTimeEnd(te);
        ret.setFootprint(quad(ps[0], ps[1], pe[1], pe[0]));
        ret.setCoveredArea(iarea);
        return ret;
    }

    /**
     * Copies only the instant; the new Time has the default date format.
     */
    private static Time copy(Time t) {
        Time ret = new Time();
        ret.set(t.getCurrentGregorianCalendar().getTimeInMillis());
        return ret;
    }

    /**
     * Propagates the core to start and then to end, leaving it at end, and leaves the ground-track
     * setting as it is.
     */
    public SwathArea getCoverage(Time start, Time end, SatSensor sens) {
        SwathArea ret = makeSwath(start, getEdgePoints(start, sens.getViewAngle(), sens.getLooking()),
                end, getEdgePoints(end, sens.getViewAngle(), sens.getLooking()), null);
        ret.setSensor(sens);
        return ret;
    }

    /**
     * The sensor's own modes whose view angle sees the area between t1 and t2, widened by one
     * step on each side.
     */
    public ArrayList<SensorMode> searchForModes(Time t1, Time t2, InterestArea area, SatSensor sensor) {
        ArrayList<SensorMode> ret = new ArrayList<SensorMode>();
        Time from = copy(t1);
        // Widened by one TIME_STEP on each side: 100 s to 160 s is searched from 90 s to 170 s, so
        // quads straddling the bounds still count.
        from.addSeconds(-TIME_STEP);
        Time to = copy(t2);
        to.addSeconds(TIME_STEP);
        for (SensorMode md : sensor.getSensorModes()) {
            ArrayList<SwathArea> ris = new ArrayList<SwathArea>();
            // Each mode runs a full search, and the core is left at the last sample with the track
            // off.
            computeCoverage(from, to, area, md.getViewAngle(), sensor.getLooking(), TIME_STEP, ris);
            if (!ris.isEmpty()) ret.add(md);
        }
        return ret;
    }

    /**
     * Swaths of a sensor mode over the area, each cut along track into frames of the sensor's
     * swath length.
     */
    public ArrayList<SwathArea> getSwath(Time t1, Time t2, InterestArea area, SatSensor sensor, String mode) throws SatException {
        SensorMode md = sensor.getSensorMode(mode);
        if (md == null) throw new SatException("Sensor " + sensor.getSName() + " of " + name + " has no mode " + mode);
        ArrayList<SwathArea> ret = new ArrayList<SwathArea>();
        // The swaths found here are the ones returned; the loop below attaches frames to each of
        // them.
        computeCoverage(t1, t2, area, md.getViewAngle(), sensor.getLooking(), TIME_STEP, ret);
        double length = sensor.getswathSize().getLength();
        for (SwathArea sw : ret) {
            sw.setSensor(sensor);
            sw.setMode(md);
            // A sensor with no positive swath length gets its swaths without frames.
            if (length <= 0) continue;
            // The frame time is the swath's duration scaled by the ratio of the sensor length to
            // the swath's own length, and it is used as seconds. For example, 60 s over a 420 km
            // swath with a 140 km sensor length gives 20 s frames, so three frames.
            double frameTime = sw.getDuration() * length / sw.getswathSize().getLength();
            Time ts = sw.getTimeStart();
            // Start edge points of the first frame; each later frame reuses the end points of the
            // one before it, which saves one propagation per frame.
            double[][] ps = getEdgePoints(ts, md.getViewAngle(), sensor.getLooking());
            while (ts.getDifference(sw.getTimeEnd()) < 0) {
                Time te = copy(ts);
                te.addSeconds(frameTime);
                // The last frame is clipped to the swath end. ts then equals the end, the strict
                // test fails and the loop stops.
                if (te.getDifference(sw.getTimeEnd()) > 0) te = sw.getTimeEnd();
                // each frame starts where the one before ended
                double[][] pe = getEdgePoints(te, md.getViewAngle(), sensor.getLooking());
                sw.addSubSwath(makeSwath(ts, ps, te, pe, null));
                ts = te;
                ps = pe;
            }
        }
        return ret;
    }

    public ArrayList<SwathArea> getSwath(SwathArea sa, String mode) throws SatException {
        // Runs the search again over the given swath's times, area and sensor, using the named
        // mode's view angle.
        return getSwath(sa.getTimeStart(), sa.getTimeEnd(), sa.getCoveredArea(), sa.getSensor(), mode);
    }

    public boolean hasModesSearch() {
        return true;
    }
}
