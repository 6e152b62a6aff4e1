/*
 * Runs TestSat.main against a temporary folder holding a copy of the satellite XML and a
 * setting.txt with area, window and satellite file, then returns the test.txt that main writes
 * there. run saves System.out and user.dir and restores both afterwards, whatever main did to
 * them.
 */
package org.ralvano.orbits.sat.test;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TestSatTest {

    private static String run(Path dir, String area, String... args) throws Exception {
        Files.copy(TestSatTest.class.getResourceAsStream("/org/ralvano/orbits/sat/resource/cosmo_skymed_1.xml"), dir.resolve("csk1.xml"));
        // The area is a name followed by comma-separated "lon lat" pairs in degrees.
        Files.writeString(dir.resolve("setting.txt"), "# test\narea=" + area + "\ntimestart=20180219120000\ntimeend=20180221120000\nsat=csk1.xml\n");
        PrintStream out = System.out;
        String userDir = System.getProperty("user.dir");
        try {
            TestSat.main(args);
        } finally {
            // Closes the stream that main put in System.out, if any, so test.txt is flushed before
            // it is read.
            if (System.out != out) System.out.close();
            System.setOut(out);
            System.setProperty("user.dir", userDir);
        }
        return Files.readString(dir.resolve("test.txt"));
    }

    @Test
    public void startWritesTheOpportunitiesWithTheirModes(@TempDir Path dir) throws Exception {
        // -WP gives dir as the working folder, while the second test passes only the folder path.
        String txt = run(dir, "Provence,5 43,8 43,8 46,5 46", "-WP", dir.toString(), "-SWATH", "show");
        assertTrue(txt.contains("Opportunity #1"));
        assertTrue(txt.contains("Modes:\n\tH4-"));
        assertTrue(txt.contains("[SWATH]"));
    }

    @Test
    public void startSwathWritesTheH404Frames(@TempDir Path dir) throws Exception {
        String txt = run(dir, "Sicily,12.4 36.6,15.6 36.6,15.6 38.3,12.4 38.3", dir.toString());
        assertTrue(txt.contains("frames: "));
        assertTrue(txt.contains("Coverage: "));
    }
}
