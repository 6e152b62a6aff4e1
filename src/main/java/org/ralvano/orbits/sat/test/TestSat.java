/*
 * Command-line driver that loads satellite definitions, asks a coverage request for passes over a
 * polygonal interest area within a time window, and prints the results and their swaths. The main
 * method picks one of three paths from its arguments: a built-in example, a flag-driven run, or a
 * per-satellite swath run. The two file-driven paths share one layout: a working directory holding
 * setting.txt, the satellite files it names, and the test.txt output file. The static flag map is
 * filled from the arguments before it is read, and standard output is redirected before most
 * printing.
 */
package org.ralvano.orbits.sat.test;

import java.awt.geom.Point2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ralvano.lib.utilities.Log;
import org.ralvano.orbits.CoverageTool.CoverageRequest;
import org.ralvano.orbits.CoverageTool.GeoSimpleShape;
import org.ralvano.orbits.CoverageTool.InterestArea;
import org.ralvano.orbits.CoverageTool.Polygon;
import org.ralvano.orbits.CoverageTool.apoint;
import org.ralvano.orbits.sat.CoverageSwathResult;
import org.ralvano.orbits.sat.ISatellite;
import org.ralvano.orbits.sat.SatException;
import org.ralvano.orbits.sat.SatFactory;
import org.ralvano.orbits.sat.SatSensor;
import org.ralvano.orbits.sat.Satellite;
import org.ralvano.orbits.sat.SensorMode;
import org.ralvano.orbits.sat.SwathArea;
import org.ralvano.orbits.utilities.FileLog;
import org.ralvano.orbits.utilities.geom.Poly;
import org.ralvano.orbits.utilities.geom.PolyDefault;

import calnoZa.astro.time.Time;

public class TestSat {

    /**
     * Holds flag/value pairs from the command line, filled by paramParsing and read by start. It
     * is never cleared, so repeated runs in one JVM keep earlier flags.
     */
    private static HashMap<String, String> setting = new HashMap<>();

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // With no arguments the built-in example runs; a first argument starting with "-" means
        // flags; any other first argument is treated as the working directory for startSwath.
        try {
            if (args.length == 0) example();
            else if (args[0].startsWith("-")) start(args);
            else startSwath(args);
        } catch (Exception ex) {
            // Any checked or runtime failure from the chosen path ends here and is only logged, so
            // the process still exits normally.
            Logger.getLogger(TestSat.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void tstcross() {
        // The text follows parseArea's format: a name, then "lon lat" pairs in degrees, here with
        // longitudes on both sides of ±180.
        InterestArea iarea = parseArea("cross_area,179.45 -39.74,-178.06 -39.70,-177.95 -40.43,179.08 -40.69,179.07 -40.00");
        System.out.println("st: " + ((Polygon) iarea.getArea()).getSurface());
        System.out.println("end split");
    }

    private static void paramParsing(String[] arg) {
        // Each token starting with "-" takes the next token as its value, even if that token is
        // itself a flag. Example: "-WP d -SWATH show" gives {-WP=d, -SWATH=show}, while "-WP
        // -SWATH show" gives {-WP=-SWATH, -SWATH=show}.
        for (int i = 0; i < arg.length; i++) {
            if (arg[i].startsWith("-")) {
                if (i < arg.length - 1) {
                    setting.put(arg[i], arg[i + 1]);
                } else {
                    System.out.println("no value found for " + arg[i]);
                }
            }
        }
    }

    public static void Example2() {
        Time t = new Time();
        t.setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String[] sats = new String[]{"/org/ralvano/orbits/sat/resource/sentinel_1b.xml"};
        try {
            Satellite sat = SatFactory.buildSat(sats[0]);
            // The satellite is moved to the current time before any orbit value is read, so every
            // printed figure refers to now.
            sat.getSatController().moveToNow();
            sat.getOrbitCore().setShowGroundTrack(true);
            System.out.println("tm: " + t.convertJD2String(sat.getOrbitCore().getCurrentJulDate()));
            System.out.println("curr: " + sat.getOrbitCore().getAltitude() + " " + sat.getOrbitCore().getLatitude() + " " + sat.getOrbitCore().getLongitude());
            int pts = sat.getOrbitCore().getNumGroundTrackLeadPts();
            double[] tm = sat.getOrbitCore().getTimeLead();
            // Assumes the time-lead array holds at least as many entries as there are lead points;
            // each line prints a time and the first two components of that lead point.
            for (int i = 0; i < pts; i++) {
                System.out.println("" + t.convertJD2String(tm[i]) + " " + sat.getOrbitCore().getGroundTrackLlaLeadPt(i)[0] + " " + sat.getOrbitCore().getGroundTrackLlaLeadPt(i)[1]);
            }
            System.out.println("end");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void example() throws Exception {
        String[] sats = new String[]{"/org/ralvano/orbits/sat/resource/sentinel_2b.xml"};
        ArrayList<ISatellite> satelliti = new ArrayList<>();

        for (int i = 0; i < sats.length; i++) {
            // getResourceAsStream returns null for a missing resource, so calling close on it
            // throws here, before any satellite is built.
            TestSat.class.getResourceAsStream(sats[i]).close();
            Satellite sat = SatFactory.buildSat(sats[i]);
            sat.printInfo();
            ArrayList<SatSensor> sns = sat.getSensors();
            for (SatSensor sensor : sns) {
                // Only sensors whose name starts with this text are enabled, each with all of its
                // modes; other sensors keep their state from the factory.
                if (sensor.getSName().startsWith("StripMap (HIMAGE) - Right")) {
                    sensor.setEnabled(true);
                    ArrayList<SensorMode> snsmode = sensor.getSensorModes();

                    for (SensorMode itm : snsmode) {
                        itm.setEnabled(true);
                    }
                }
            }
            satelliti.add(sat);
        }

        InterestArea iarea = new InterestArea("area test");
        Polygon pol = new Polygon();
        // Degrees are turned into radians by multiplying by π/180; the fifth vertex repeats the
        // first, closing the ring.
        double k = Math.PI / 180;
        pol.setVertex(new apoint[]{
                new apoint(5.712890625 * k, 37.8228024335 * k, 0.),
                new apoint(20.830078125 * k, 37.8228024335 * k, 0.),
                new apoint(20.830078125 * k, 46.7097359441 * k, 0.),
                new apoint(5.712890625 * k, 46.7097359441 * k, 0.),
                new apoint(5.712890625 * k, 37.8228024335 * k, 0.),
        });
        iarea.setArea(pol);
        Time datetime_start = new Time("20180219000000");
        Time datetime_end = new Time("20180305000000");

        CoverageRequest coverageRequest = new CoverageRequest();
        coverageRequest.addInterestArea(iarea);
        coverageRequest.setISatellite(satelliti);
        coverageRequest.setFirstDate(datetime_start);
        coverageRequest.setSecondDate(datetime_end);
        // Every returned swath result is printed along with each child area it lists.
        ArrayList<CoverageSwathResult> ris = coverageRequest.solveRequest(true);
        for (CoverageSwathResult cov : ris) {
            System.out.println("ID swath: " + cov.getSwathName());
            cov.printDetail();
            cov.getFootprint().getVertex();
            ArrayList<SwathArea> chld = cov.getChilds();
            for (SwathArea itm : chld) {
                itm.printDetail();
            }
        }
    }

    public static void start(String[] args) throws Exception {
        System.setProperty("user.dir", "c:/progetti/NFS/TestFolder");

        paramParsing(args);
        // The working directory defaults to the user.dir property set just above; a -WP flag
        // overrides it.
        String wdir = System.getProperty("user.dir") + System.getProperty("file.separator");
        if (setting.get("-WP") != null) {
            wdir = setting.get("-WP") + System.getProperty("file.separator");
        }
        // Printed before the redirect below, so this line still reaches the original console.
        System.out.println("working dir: " + wdir);

        // Everything printed after this goes to test.txt in the working directory.
        System.setOut(FileLog.createStream(wdir + "test.txt"));
        HashMap<String, String> sett = TestSat.readSetting(wdir);

        InterestArea iarea = parseArea(sett.get("area"));
        Time t1 = new Time(sett.get("timestart"));
        Time t2 = new Time(sett.get("timeend"));
        // Satellite file names are comma-separated, trimmed, and resolved against the working
        // directory.
        String[] sats = sett.get("sat").split(",");
        ArrayList<Satellite> satelliti = new ArrayList<>();

        for (int i = 0; i < sats.length; i++) {
            Satellite sat = new Satellite(wdir + sats[i].trim());
            sat.printInfo();
            satelliti.add(sat);
        }

        //opportunity gestione
        CoverageRequest crequest = new CoverageRequest();
        for (Satellite itm : satelliti) {
            crequest.addSat(itm);
        }
        crequest.addInterestArea(iarea);
        crequest.setFirstDate(t1);
        crequest.setSecondDate(t2);
        ArrayList<CoverageSwathResult> ris = crequest.solveRequest(false);
        for (int i = 0; i < ris.size(); i++) {
            System.out.println("Opportunity #" + (i + 1));
            ris.get(i).printDetail();
            // Looks up the sensor modes that apply within this result's own time window and sensor
            // over the same area.
            List<SensorMode> mds = ((Satellite) ris.get(i).getSat()).searchForModes(ris.get(i).getTimeStart(), ris.get(i).getTimeEnd(), iarea, ris.get(i).getSensor());
            // Modes and their swaths are listed only when -SWATH is given with the value "show",
            // case-insensitively.
            if (setting.get("-SWATH") != null && setting.get("-SWATH").equalsIgnoreCase("show")) {
                System.out.println("Modes:");
                Satellite st = (Satellite) ris.get(i).getSat();
                for (SensorMode idsm : mds) {
                    System.out.println("\t" + idsm.getName() + " " + idsm.getViewAngle());
                    try {
                        ArrayList<SwathArea> swt = st.getSwath(ris.get(i), idsm.getName());
                        System.out.println("[SWATH]----------------------------------");
                        for (SwathArea sitm : swt) {
                            sitm.printDetail();
                        }
                        System.out.println("-----------------------------------------");
                    } catch (SatException ex) {
                        Logger.getLogger(TestSat.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            System.out.println("");
        }
    }

    private static HashMap<String, String> readSetting(String pth) {
        // This local map shadows the static field, so file settings and command-line flags stay
        // separate.
        HashMap<String, String> setting = new HashMap<>();
        try {
            RandomAccessFile raf = new RandomAccessFile(pth + "setting.txt", "rw");
            String line = raf.readLine();
            while (line != null) {
                // Splitting on "=" keeps only the first two pieces: "a=b=c" stores a→b. Lines
                // without "=" and keys starting with "#" are skipped, and a repeated key keeps its
                // last value.
                String[] splt = line.split("=");
                if (splt.length > 1 && (!splt[0].startsWith("#"))) {
                    setting.put(splt[0], splt[1]);
                }
                line = raf.readLine();
            }
            raf.close();
            return setting;
        } catch (Exception ex) {
            Log.exception(null, ex);
        }
        return setting;
    }

    public static void startSwath(String[] args) throws Exception {
        System.out.println("Def Working Area: " + System.getProperty("user.dir"));
        // Reached from main only with a non-empty argument array, so the first argument normally
        // replaces this default.
        String wdir = System.getProperty("user.dir") + "/";
        if (args.length > 0) {
            wdir = args[0] + "/";
            System.out.println("wdir: " + wdir);
        }
        System.setOut(FileLog.createStream(wdir + "test.txt"));
        HashMap<String, String> sett = TestSat.readSetting(wdir);
        InterestArea iarea = parseArea(sett.get("area"));
        System.out.println("area: " + ((Polygon) iarea.getArea()).getSurface());
        Time t1 = new Time(sett.get("timestart"));
        Time t2 = new Time(sett.get("timeend"));
        String[] sats = sett.get("sat").split(",");
        ArrayList<Satellite> satelliti = new ArrayList<>();
        for (int i = 0; i < sats.length; i++) {
            Satellite sat = new Satellite(wdir + sats[i].trim());
            sat.printInfo();
            satelliti.add(sat);
        }
        for (Satellite satt : satelliti) {

            try {
                // Uses only the first sensor of each satellite and the mode named "H4-04" over the
                // full setting window. A SatException skips that satellite's swaths, but its name
                // is still printed.
                ArrayList<SwathArea> swt = satt.getSwath(t1, t2, iarea, satt.getSensors().get(0), "H4-04");
                for (SwathArea itm : swt) {
                    itm.printDetail();
                }
            } catch (SatException ex) {
                Logger.getLogger(TestSat.class.getName()).log(Level.SEVERE, null, ex);
            }

            System.out.println(satt.getName());
        }
    }

    private static InterestArea parseArea(String lines) {
        double k = Math.PI / 180;
        // Expected format is "name,lon lat,lon lat,..." in degrees. Each pair must have exactly
        // one space between its numbers, otherwise parseDouble fails on an empty piece.
        String[] lst = lines.split(",");
        // test_area,179.45 -39.74,-178.06 -39.70,-177.95 -40.43,179.08 -40.69
        InterestArea iarea = new InterestArea(lst[0].trim());
        Polygon a1 = new Polygon();

        ArrayList<apoint> vert = new ArrayList<>();
        // Vertices keep input order, and no closing vertex is added here.
        for (int i = 1; i < lst.length; i++) {
            String[] pnt = lst[i].trim().split(" ");
            double lon = Double.parseDouble(pnt[0]) * k;
            double lat = Double.parseDouble(pnt[1]) * k;
            vert.add(new apoint(lon, lat, 0));
        }
        apoint[] avert = new apoint[vert.size()];
        vert.toArray(avert);
        a1.setVertex(avert);
        iarea.setArea(a1);
        return iarea;
    }

    private static void tstIntersection() {
        String polA = "44.289,7.157,44.679,8.073,44.056,8.516,43.716,7.544";
        String polB = "44.804,7.666,44.342,7.677,44.679,6.93,44.131,7.387,44.021,7.114,43.725,8.132,44.724,8.747,44.399,7.994,44.675,7.769";

        apoint[] va = GeoSimpleShape.parseVertex(polA);
        apoint[] vb = GeoSimpleShape.parseVertex(polB);
        Poly pa = new PolyDefault();
        Poly pb = new PolyDefault();
        // The parsed x and y of each vertex are copied into the polygon unchanged, with no radian
        // conversion.
        for (int i = 0; i < va.length; i++) {
            pa.add(new Point2D.Double(va[i].x, va[i].y));
        }
        for (int i = 0; i < vb.length; i++) {
            pb.add(new Point2D.Double(vb[i].x, vb[i].y));
        }
        // Each point of the intersection polygon is printed with its index.
        Poly pc = pa.intersection(pb);
        for (int i = 0; i < pc.getNumPoints(); i++) {
            System.out.println("#" + i + " " + pc.getX(i) + " " + pc.getY(i));
        }
    }
}
