/*
 * Tests how SentinelSat and KmlDownloader find an acquisition plan. The plan can be a local file
 * under the data folder named by the nfs.data.download property, or a download from the site named
 * by the esa.site property. A local HttpServer serves files from the stubs/esa tree and can refuse
 * document requests, showing that a failed download keeps the older local plan. System properties
 * are shared JVM state, so clear() removes both after each test.
 */
package org.ralvano.orbits.sat.extended;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.ralvano.orbits.CoverageTool.InterestArea;
import org.ralvano.orbits.CoverageTool.Polygon;
import org.ralvano.orbits.sat.SatFactory;
import org.ralvano.orbits.sat.Satellite;
import org.ralvano.orbits.sat.SwathArea;
import org.ralvano.orbits.sat.sentinel.AcPlan;

import com.sun.net.httpserver.HttpServer;

import calnoZa.astro.time.Time;
import calnoZa.utilities.SatReader;

public class SentinelSatTest {
    /**
     * The plan file that the site serves, copied into the data folder under the name LOCAL in the
     * first test.
     */
    private static final Path PLAN = Paths.get("stubs/esa/documents/247904/4743885/Sentinel-2B_MP_ACQ_KML_20180215T120000_20180305T120000.kml");
    /**
     * Name of the saved plan: satellite name followed by the start and end of the plan's period,
     * the same pattern as the older plan in the second test.
     */
    private static final String LOCAL = "SENTINEL-2B_20180215T120000_20180305T120000";

    @TempDir
    Path dir;

    @BeforeAll
    public static void readTles() {
        // the TLEs stay in data/tle while the plans move to the temporary data folder
        SatReader.getDefault();
    }

    @AfterEach
    public void clear() {
        // Cleared so that a later test does not read this test's folder or site.
        System.clearProperty("nfs.data.download");
        System.clearProperty("esa.site");
    }

    @Test
    public void opportunitiesComeFromThePlanInTheDataFolder() throws Exception {
        Path acq = Files.createDirectories(dir.resolve("data/acquisition"));
        Files.copy(PLAN, acq.resolve(LOCAL));
        System.setProperty("nfs.data.download", dir.toString());
        // Port 0 picks a free port, and closing the socket at once leaves an address where nothing
        // listens, so the plan must come from the local file.
        try (ServerSocket closed = new ServerSocket(0)) {
            // no site answers
            System.setProperty("esa.site", "http://127.0.0.1:" + closed.getLocalPort());
        }
        Satellite sat = SatFactory.buildSat("/org/ralvano/orbits/sat/resource/sentinel_2b.xml");
        Polygon pol = new Polygon();
        pol.setGeometry("POLYGON((5.712890625 37.8228024335,20.830078125 37.8228024335,20.830078125 46.7097359441,5.712890625 46.7097359441,5.712890625 37.8228024335))");
        ArrayList<SwathArea> ris = sat.getOpportunityFor(new InterestArea("area test", pol), new Time("20180219000000"), new Time("20180305000000"));

        // the segment before the window and the one elsewhere are left out
        assertEquals(2, ris.size());
        assertEquals("2018-02-21 10:10:29.024 UTC", ris.get(0).getTimeStart().getDateTimeStr());
        // The duration is in seconds.
        assertEquals(210, ris.get(0).getDuration(), 1e-9);
        assertEquals("5023", ris.get(0).getValue("OrbitAbsolute"));
        assertNull(ris.get(0).getValue("Polarisation"));
        // Footprint coordinates are radians: the first vertex lies at 11.5 degrees.
        assertEquals(Math.toRadians(11.5), ris.get(0).getFootprint().getVertex()[0].x, 1e-9);
        assertEquals("2018-02-24 10:20:19.024 UTC", ris.get(1).getTimeStart().getDateTimeStr());
        for (SwathArea sw : ris) {
            assertEquals("NOBS", sw.getSensor().getSName());
            // Coverage strictly below 1 means that each segment covers only part of the area.
            assertTrue(sw.getCoverage() > 0 && sw.getCoverage() < 1);
        }
    }

    @Test
    public void aNewerPlanIsDownloadedAndAnEqualOneIsNot() throws Exception {
        AtomicInteger downloads = new AtomicInteger();
        AtomicBoolean refused = new AtomicBoolean(true);
        // Port 0 lets the system choose a free port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // While refused is true, document requests get a 500 with no body (length -1), so the
            // download fails.
            if (path.startsWith("/documents/") && refused.get()) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            // Only served document requests are counted, so downloads tells how many plans were
            // actually fetched.
            if (path.startsWith("/documents/")) downloads.incrementAndGet();
            // Any other path is answered from the stubs/esa tree as well.
            byte[] body = Files.readAllBytes(Paths.get("stubs/esa", path));
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            Path acq = Files.createDirectories(dir.resolve("data/acquisition"));
            // An older plan, marked by the earlier period in its name; this test only reads back
            // paths, so its content is plain text.
            Files.writeString(acq.resolve("SENTINEL-2B_20180201T120000_20180215T120000"), "older plan");
            System.setProperty("nfs.data.download", dir.toString());
            System.setProperty("esa.site", "http://127.0.0.1:" + server.getAddress().getPort());

            // a failed download keeps the older local plan
            assertEquals(acq.resolve("SENTINEL-2B_20180201T120000_20180215T120000").toAbsolutePath().toString(),
                    new KmlDownloader("SENTINEL-2B").getLastKml());
            // From here on, document requests succeed.
            refused.set(false);

            KmlDownloader kd = new KmlDownloader("SENTINEL-2B");
            // Constructing the downloader triggers the fetch, and exactly one download happened.
            assertEquals(1, downloads.get());
            assertEquals(acq.resolve(LOCAL).toAbsolutePath().toString(), kd.getLastKml());
            // The fetched plan parses into 4 segments; in the first test, 2 of them fall in that
            // test's area and window.
            assertEquals(4, new AcPlan(kd.getLastKml(), "SENTINEL-2B").getSegments().size());

            // A third downloader already holds the same plan locally and fetches nothing, so the
            // count stays at 1.
            assertEquals(kd.getLastKml(), new KmlDownloader("SENTINEL-2B").getLastKml());
            assertEquals(1, downloads.get());
        } finally {
            server.stop(0);
        }
    }
}
