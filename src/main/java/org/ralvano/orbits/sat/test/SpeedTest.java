/*
 * Loads the "COSMO-SKYMED 1" TLE from the default reader, builds an SGP4 propagator and times 1000
 * heading computations at one-second steps, printing the elapsed milliseconds.
 */
package org.ralvano.orbits.sat.test;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import calnoZa.SatelliteTleSGP4;
import calnoZa.astro.time.Time;
import calnoZa.utilities.SatReader;
import calnoZa.utilities.TLE;

public class SpeedTest {

    public static void main(String[] args) {

        SatReader satReader = SatReader.getDefault();
        Hashtable<String, TLE> htSatellie = satReader.getTleHash();

        // A missing key yields null, and the NullPointerException on the next line is logged by
        // the catch block.
        TLE csm1 = htSatellie.get("COSMO-SKYMED 1");
        try {
            SatelliteTleSGP4 sat = new SatelliteTleSGP4(csm1.getSatName(), csm1.getLine1(), csm1.getLine2());

            speedGetAngle(sat);


        } catch (Exception ex) {
            Logger.getLogger(SpeedTest.class.getName()).log(Level.SEVERE, null, ex);
        }



    }

    public static void speedGetAngle(SatelliteTleSGP4 sat) {
        OrbitToolTest orbitSat = new OrbitToolTest(sat);


        Time time = new Time(2012, 3, 23, 3, 42, 50.0);
        long tm = System.currentTimeMillis();
        // time is advanced in place, so each call samples a new instant one second later.
        for (int i = 0; i < 1000; i++) {
            orbitSat.getAnglenew(time);
            time.addSeconds(1);
        }
        tm = System.currentTimeMillis() - tm;
        System.out.println("Time: " + tm);
    }
    
}
