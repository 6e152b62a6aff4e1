/*
 * Runs a satellite geometry test from the command line: main prints an environment variable,
 * builds a satellite from an XML resource and prints the row count of its ground-track lag table,
 * then ends the process with status 0. The code after that exit loads a named TLE, propagates it
 * with SGP4 and prints an area's corner points in degrees. The static helpers are footprint and
 * angle routines. They turn lat/lon and look angles into points on a sphere, rotate them into
 * Earth-fixed coordinates with a shared 3x3 multiply and convert them back to lat/lon for
 * printing.
 */
package org.ralvano.orbits.sat.test;

import java.awt.Color;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ralvano.orbits.sat.SatFactory;
import org.ralvano.orbits.sat.Satellite;

import calnoZa.SatelliteTleSGP4;
import calnoZa.astro.GeoFunctions;
import calnoZa.astro.MathUtils;
import calnoZa.astro.time.Time;
import calnoZa.utilities.SatReader;
import calnoZa.utilities.TLE;

public class Main {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args)  {
        // System.getenv returns null when the variable is unset, and println then prints "null".
        System.out.println(System.getenv("ALLUSERSPROFILE"));
        
        try {
        // The path is a resource path starting at the classpath root, not a filesystem path.
        Satellite sat = SatFactory.buildSat("/org/ralvano/orbits/sat/resource/sentinel_1a.xml");
        
        
        double[][] vals = sat.getOrbitGroundTrackLag();
        
        System.out.println(vals.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The process ends here whether or not the block above threw, since that exception is only
        // printed.
        System.exit(0);
        
        SatReader satReader = SatReader.getDefault();
        Hashtable<String, TLE> hs = satReader.getTleHash();
        // Hashtable.get yields null when no entry has exactly this name, and the next line would
        // then throw a NullPointerException.
        TLE csm1 = hs.get("COSMO-SKYMED 1");
        System.out.println(csm1.getSatName() + "\n" + csm1.getLine1() + "\n" + csm1.getLine2());
        
        try {
            SatelliteTleSGP4 sat = new SatelliteTleSGP4(csm1.getSatName(), csm1.getLine1(), csm1.getLine2());
            OrbitToolTest orbitSat = new OrbitToolTest(sat);
            double[][] area = 
            orbitSat.getArea(new Time(2012,4,4,4,11,42.974), 5.821, 16.36, 20.15);
            // Converts radians to degrees, so each printed corner is in degrees while area holds
            // radians; the loop needs at least four rows in area.
            double k = 180d/Math.PI;
            for (int i = 0; i < 4; i++) {
                System.out.println("p" + i+" "+area[i][0]*k+","+area[i][1]*k);
            }            
            

            orbitSat.getDateFor(60.0, 8.0, new Time(2012, 4, 3, 0,0,0.0), new Time(2012, 4, 5, 0,0,0.0));
        } catch (Exception ex) {
            // Any failure from TLE parsing or the test calls is logged at SEVERE and main returns
            // normally.
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    
    /**
     * Prints the label, then each value on its own line.
     */
    private void print(String lab, double[] val) {
        System.out.print(lab+" ");
        for (int i = 0; i<val.length;i++) {
            System.out.println(val[i]+" ");
        }
    }
    
    /**
     * Normalizes p1 and the fixed reference vector, takes acos of their dot product and returns
     * that angle in degrees.
     */
    private static double getAngle2(double[] p1, double[] p2) {
        double[] orgOrientation = {0,0,0};
        double normV = MathUtils.norm(p1);
        double normOr = MathUtils.norm(orgOrientation);
        double[] unitOrient = {orgOrientation[0]/normOr,orgOrientation[1]/normOr,orgOrientation[2]/normOr};
        double[] unitV = {p1[0]/normV,p1[1]/normV,p1[2]/normV};        
        double angleRad = Math.acos(MathUtils.dot(unitOrient,unitV));
        return angleRad*180d/Math.PI; 
    }
    
    /**
     * Returns the bearing from p1 to p2 in degrees in [0,360), measured from the index-1 axis
     * toward the index-0 axis; for example p2-p1=(1,1) gives 45, (-1,1) gives 315 and (1,-1) gives
     * 180+atan(-1)=135. Coincident points return 0.
     */
    private static double getAngle(double[] p1, double[] p2) {
        double den = p2[1]-p1[1];
        double num = p2[0]-p1[0];
        double conv = 180d/Math.PI; 
        if (den == 0) {  
            if (num>0) return 90;
            else if (num!=0) return 270;
            else return 0; 
        }
        if (den>0) {
            if (num<0) return 360d + Math.atan(num/den)*conv;
            else return Math.atan(num/den)*conv;
        } else {
            if (num>0) return 180+Math.atan(num/den)*conv;
            else return Math.atan(num/den)*conv+180;  
        }
    }
    
    /**
     * Takes lat and lon in degrees and builds M, a rotation from a local frame at the sub-point
     * (colatitude beta) into Earth-fixed axes. The look direction comes from the heading dir plus
     * 90 degrees and the off-nadir angle anglesns. It solves for the central angle phi and prints
     * the resulting ground point in degrees.
     */
    private static void drawFootPrintSensor(double lat, double lon, double alt, double anglesns, double dir) {
        double k = Math.PI/180d;
        // The local radius shrinks linearly with |sin(lat)| from 6.3781363E06 at the equator.
        double earthRadiusAtLat = 6.3781363E06 - 21383.985799999908*Math.abs(Math.sin(lat*k));
        double beta = 0.5*Math.PI - lat*k;
        double gamma =  Math.PI - lon*k;
        double[][] M = {{Math.cos(beta)*Math.cos(gamma),Math.sin(gamma),-Math.sin(beta)*Math.cos(gamma)},
        {-Math.cos(beta)*Math.sin(gamma),Math.cos(gamma),Math.sin(beta)*Math.sin(gamma)},
         {Math.sin(beta),0,Math.cos(beta)}};
        double offset = (360d-dir)*Math.PI/180d;
        double alfa = offset + 0.5*Math.PI;
        double eta = (180d-anglesns)*k;
        double m = Math.cos(alfa)*Math.sin(eta);
        double n = Math.sin(alfa)*Math.sin(eta);
        double s = Math.cos(eta);
        double h = alt+earthRadiusAtLat;
        double theta = Math.atan(n/m);
        theta = alfa;
        double q =  earthRadiusAtLat/m*Math.cos(theta);
        double a = h, c = s*q, b = earthRadiusAtLat;        
        // This is cos(phi). When a*a exceeds b*b+c*c, the root's argument is negative and
        // Math.sqrt gives NaN, which carries into the printed point.
        double phi = (Math.sqrt(-(a*a*c*c)+b*b*c*c+Math.pow(c,4))+a*b)/(b*b+c*c);
        phi = Math.acos(phi);
        double[] pos = new double[3];
        pos[0] = 6.3781363E06*Math.cos(theta)*Math.sin(phi);
        pos[1] = 6.3781363E06*Math.sin(theta)*Math.sin(phi);
        pos[2] = 6.3781363E06*Math.cos(phi);
        pos = mult(M,pos);
        double[] llaOld = GeoFunctions.ecef2lla_Fast(pos);
        System.out.println("ll: "+llaOld[0]*180d/Math.PI+" "+llaOld[1]*180d/Math.PI+
                    " alt: "+llaOld[2]);
    }
        
    /**
     * Here lat and lon are in radians. The points lie on a circle of polar angle anglesns around
     * the sub-point, numPtsFootPrint of them, each 2*PI/numPtsFootPrint apart, starting at heading
     * angle2. Every point is printed. A jump of 4 radians or more in longitude between neighbours
     * is treated as crossing the antimeridian, and only the first two crossings are recorded.
     */
    private static void drawFootPrint(double lat, double lon, double alt, double angle2, double anglesns,
            boolean fillFootPrint, Color outlineColor, Color fillColor, float alpha, int numPtsFootPrint) {
        
        int disconnectCount = 0;
        int disconnectIndex1 = 0;
        int disconnectIndex2 = 0;
        double[] disconnect1posd = new double[2];
        double[] disconnect1negd = new double[2];
        double[] disconnect2posd = new double[2];
        double[] disconnect2negd = new double[2];
        
        
        double earthRadiusAtLat = 6.3781363E06-21383.985799999908*Math.abs(Math.sin(lat));
        double lambda0 = Math.acos(earthRadiusAtLat/
                (earthRadiusAtLat+alt));
        lambda0 = 1.0451031560942046;
        lambda0 = 0.056813d;
        lambda0 = anglesns;
        double beta = 0.5*Math.PI - lat;
        double gamma =  Math.PI - lon;
        double[][] M = {{Math.cos(beta)*Math.cos(gamma),Math.sin(gamma),-Math.sin(beta)*Math.cos(gamma)},
        {-Math.cos(beta)*Math.sin(gamma),Math.cos(gamma),Math.sin(beta)*Math.sin(gamma)},
         {Math.sin(beta),0,Math.cos(beta)}};
        double theta = 0.5*Math.PI;
        double phi = lambda0;
        double offset = (360d-angle2)*Math.PI/180d;
        theta = 0.00d + offset;
        double[] pos = new double[3];
        pos[0] = 6.3781363E06*Math.cos(theta)*Math.sin(phi);
        pos[1] = 6.3781363E06*Math.sin(theta)*Math.sin(phi);
        pos[2] = 6.3781363E06*Math.cos(phi);
        pos = mult(M,pos);
        double[] llaOld = GeoFunctions.ecef2lla_Fast(pos);
        System.out.println("ll: "+llaOld[0]*180d/Math.PI+" "+llaOld[1]*180d/Math.PI+
        " alt: "+llaOld[2]);
        double[] lla = new double[3];
        double dt = 2d*Math.PI/numPtsFootPrint;
        // Point 0 was produced above, so the loop starts at j=1. With numPtsFootPrint of 1 or
        // less, no further points are made.
        for (int j = 1; j < numPtsFootPrint; j++) {
            theta = j*dt + offset;
            pos[0] = 6.3781363E06*Math.cos(theta)*Math.sin(phi);
            pos[1] = 6.3781363E06*Math.sin(theta)*Math.sin(phi);
            pos[2] = 6.3781363E06*Math.cos(phi);
            pos = mult(M,pos);
            lla = GeoFunctions.ecef2lla_Fast(pos);
          System.out.println("ll: "+lla[0]*180d/Math.PI+" "+lla[1]*180d/Math.PI);
            // The negated comparison also counts a NaN longitude as a crossing.
            if (!(Math.abs(lla[1]-llaOld[1])<4d)) {
                double newLat = linearInterpDiscontLat(llaOld[0],llaOld[1],
                    lla[0],lla[1]);
                disconnectCount++;
                if (disconnectCount==1) {
                    disconnectIndex1 = j;
                    disconnect1posd[0] = newLat;
                    disconnect1posd[1] = 180;
                    disconnect1negd[0] = newLat;
                    disconnect1negd[1] =-180;
                } else if (disconnectCount==2) {
                    disconnectIndex2 = j;
                    disconnect2posd[0] = newLat;
                    disconnect2posd[1] = 180;
                    disconnect2negd[0] = newLat;
                    disconnect2negd[1] =-180;
                }
            }
            // Copies element by element, because llaOld was returned by the first conversion and
            // is reused as the previous point.
            llaOld[0] = lla[0];
            llaOld[1] = lla[1];
            llaOld[2] = lla[2];
        }
    }
    
    /**
     * Adds 2*PI to the smaller longitude so both ends lie on one side of PI, then interpolates the
     * latitude at longitude PI. For example, long1=3.0 and long2=-3.0 make long2 about 3.2832, so
     * the fraction is 0.1416/0.2832=0.5, giving the midpoint latitude.
     */
    private static double linearInterpDiscontLat(double lat1, double long1, double lat2, double long2) {
        if (long1>long2) {
            long2 += 2d*Math.PI;
        } else {
            long1 += 2d*Math.PI;
        }
        return lat1 + (Math.PI - long1)*(lat2-lat1)/(long2-long1);
    } 
    
    
    /**
     * Multiplies a 3x3 matrix by a 3-vector into a new array; only the first three rows, columns
     * and elements are read.
     */
    private static double[] mult(double[][] a, double[] b) {
        double[] c = new double[3];
        for (int i = 0; i<3;i++) {
            c[i] = 0;
            for (int k = 0; k<3;k++) {
                c[i] += a[i][k]*b[k];
            }
        }
        return c;
    }
    
    // rotation angle and axis
  private static double angle = 0;
  /**
   * Written only by setMainRotationAngleAxis. The angle is in degrees and the axis is the
   * unnormalized cross product, whose length is the sine of the angle.
   */
  private static double xAxis = 0;
  private static double yAxis = 0;
  private static double zAxis = 0;

    
   
    /**
     * Finds the rotation that takes +z onto v. For v=(1,0,0), the dot product is 0, so the angle
     * is 90 degrees and the axis is cross((0,0,1),(1,0,0))=(0,1,0). A null argument leaves the
     * stored angle and axis unchanged.
     */
    public static void setMainRotationAngleAxis(double[] v, double[] pos) {
        if ((v == null) || (pos == null)) return;
        double[] orgOrientation = {0,0,1d};
        double normV = MathUtils.norm(v);
        double normOr = MathUtils.norm(orgOrientation);
        double[] unitOrient = {orgOrientation[0]/normOr,orgOrientation[1]/normOr,orgOrientation[2]/normOr};
        double[] unitV = {v[0]/normV,v[1]/normV,v[2]/normV};  
        // the axis of rotation is the cross product between the original
        // orientation and the perpendicular v vector
        double angleRad = Math.acos(MathUtils.dot(unitOrient,unitV));
        double[] axis = MathUtils.cross(unitOrient, unitV);
        

        angle = angleRad*180d/Math.PI;
        xAxis = axis[0];
        yAxis = axis[1];
        zAxis = axis[2];
        
        // Builds the Rodrigues rotation about the unit axis and applies it to +y, normalizing the
        // result.
        double[] normTop = {0,1d,0};
        double c = Math.cos(angleRad);
        double s = Math.sin(angleRad);
        double t = 1d - Math.cos(angleRad);
        double[] unitAxis = MathUtils.UnitVector(axis);
        double X = unitAxis[0];
        double Y = unitAxis[1];
        double Z = unitAxis[2];
        // rotation matrix for angleRad around the unit axis
        double[][] rotThroughAxis = {{t*X*X+c, t*X*Y-s*Z, t*X*Z+s*Y},
                {t*X*Y+s*Z, t*Y*Y+c, t*Y*Z-s*X},
                {t*X*Z-s*Y, t*Y*Z+s*X, t*Z*Z+c}};
        MathUtils.UnitVector(MathUtils.mult(rotThroughAxis, normTop));
    }
    
    
}
