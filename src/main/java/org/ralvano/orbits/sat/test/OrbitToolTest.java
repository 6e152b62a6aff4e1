/*
 * Computes a satellite's ground-track heading and the latitude/longitude of points seen by a
 * side-looking sensor, then uses both to scan a time window for steps whose swath strip contains a
 * ground point. getAnglenew rotates the propagator's TEME velocity into an Earth-fixed frame and
 * projects it onto local east and north axes to get a heading in degrees from north toward east.
 * getSurfacePoint turns a position in radians, an off-nadir view angle and that heading into a
 * surface point. getArea and both getDateFor scans chain these calls, and all of them share and
 * move the one propagator.
 */
package org.ralvano.orbits.sat.test;

import Jama.Matrix;

import org.ralvano.orbits.sat.arealib.AreaUtil;
import org.ralvano.orbits.sat.arealib.SimplePoint;

import calnoZa.SatelliteTleSGP4;
import calnoZa.astro.GeoFunctions;
import calnoZa.astro.MathUtils;
import calnoZa.astro.Sidereal;
import calnoZa.astro.time.Time;

public class OrbitToolTest {

    /**
     * Propagated in place by every method; the heading and area methods save its Julian date and
     * propagate back to it before returning, while the getDateFor scans leave it at their last
     * step.
     */
    private final SatelliteTleSGP4 sat;

    public OrbitToolTest(SatelliteTleSGP4 sat) {
        this.sat = sat;
    }
  

    /**
     * Heading from two samples 4 s apart centred on tm; tm itself is left 2 s later than it was
     * passed in.
     */
    private double getAngle(Time tm) {
        double old = sat.getCurrentJulDate();

        tm.addSeconds(-2);
        sat.propogate2JulDate(tm.getJulianDate());
        double lla1[] = sat.getLLA();

        tm.addSeconds(4);
        sat.propogate2JulDate(tm.getJulianDate());
        double lla2[] = sat.getLLA();

        sat.propogate2JulDate(old);
        return getAngle(lla1, lla2);
    }


    /**
     * Divides each element by the Euclidean length, e.g. {3, 4} gives {0.6, 0.8}; a zero-length
     * input gives NaN in every element.
     */
    private double[] norm(double vals[]) {
        double ris[] = new double[vals.length];
        double mod = 0;
        for (int i = 0; i < vals.length; i++) {
            mod += vals[i] * vals[i];
        }
        mod = Math.sqrt(mod);
        for (int i = 0; i < vals.length; i++) {
            ris[i] = vals[i] / mod;
        }
        return ris;
    }

    /**
     * Returns the heading in degrees, 0 to 360, measured from north toward east, of the
     * Earth-fixed velocity at tm; tm is not modified and the propagator is restored to its
     * previous date.
     */
    public double getAnglenew(Time tm) {

        double oldJdate = sat.getCurrentJulDate();
        sat.propogate2JulDate(tm.getJulianDate());

        double v[] = sat.getTEMEVelocity();
        double p[] = sat.getTEMEPos();
        double lla[] = sat.getLLA();

        // The Greenwich sidereal angle, converted to radians below, is the rotation between the
        // inertial TEME frame and the Earth-fixed frame at tm.
        double theta = Sidereal.Greenwich_Mean_Sidereal_Deg(tm.getJulianDate()
                - 2.4000005E06);
        theta = theta / 180 * Math.PI;
        // earth rotation rate in rad/s
        double omega = 7.292115e-05;
        // Rotation about the z axis by theta, taking TEME vectors into the Earth-fixed frame.
        double T[][] = { { Math.cos(theta), Math.sin(theta), 0 },
        { -Math.sin(theta), Math.cos(theta), 0 }, { 0, 0, 1 }, };

        // Time derivative of T, scaled by omega; adding T1 times the position to T times the
        // velocity removes the Earth's rotation from the inertial velocity.
        double T1[][] = {
            {-omega * Math.sin(theta), omega * Math.cos(theta), 0},
            {-omega * Math.cos(theta), -omega * Math.sin(theta), 0}, {0, 0, 0},};


        double v1[] = mult(T, v);
        double v2[] = mult(T1, p);
        double vel[] = MathUtils.add(v1, v2);

        // lla holds latitude at index 0 and longitude at index 1, both in radians.
        double sinlon = Math.sin(lla[1]);
        double sinlat = Math.sin(lla[0]);
        double coslon = Math.cos(lla[1]);
        double coslat = Math.cos(lla[0]);

        // east and north unit vectors at the sub-satellite point
        double[] ue = { -sinlon, coslon, 0 };
        double[] un = { -coslon * sinlat, -sinlon * sinlat, coslat };

        // Dot products give the velocity's east and north components; passing north as den and
        // east as num makes 90 mean due east.
        double ve = vel[0] * ue[0] + vel[1] * ue[1] + vel[2] * ue[2];
        double vn = vel[0] * un[0] + vel[1] * un[1] + vel[2] * un[2];

        double dir = getAngle360(vn, ve);

        sat.propogate2JulDate(oldJdate);

        return dir;
    }

    /**
     * Alternative heading from the Earth-fixed displacement between tm-1 s and tm; tm ends where
     * it started and the propagator is restored.
     */
    public double getAngle2(Time tm) {
        getAnglenew(tm);

        double oldJdate = sat.getCurrentJulDate();
        tm.addSeconds(-1);
        sat.propogate2JulDate(tm.getJulianDate());
        double vel[] = new double[3];
        double lla[] = sat.getLLA();
        // GeoFunctions.lla2ecef takes longitude first, so the lla indices are passed swapped.
        double ecef1[] = GeoFunctions.lla2ecef(lla[1], lla[0], lla[2]);
        tm.addSeconds(1);
        sat.propogate2JulDate(tm.getJulianDate());
        lla = sat.getLLA();
        double ecef2[] = GeoFunctions.lla2ecef(lla[1], lla[0], lla[2]);

        vel[0] = (ecef2[0] - ecef1[0]);
        vel[1] = (ecef2[1] - ecef1[1]);
        vel[2] = (ecef2[2] - ecef1[2]);

        // The east/north basis is taken at the later sample, since lla was overwritten with the tm
        // position.
        double sinlon = Math.sin(lla[1]);
        double sinlat = Math.sin(lla[0]);
        double coslon = Math.cos(lla[1]);
        double coslat = Math.cos(lla[0]);

        double[] ue = { -sinlon, coslon, 0 };
        double[] un = { -coslon * sinlat, -sinlon * sinlat, coslat };

        double ve = vel[0] * ue[0] + vel[1] * ue[1] + vel[2] * ue[2];
        double vn = vel[0] * un[0] + vel[1] * un[1] + vel[2] * un[2];

        double dir = getAngle360(vn, ve);


        sat.propogate2JulDate(oldJdate);

        return dir;
    }

    /**
     * @param tm
     * @param secs
     * @param vangle1 in grad
     * @param vangle2 in grad
     * @return
     */
    public double[][] getArea(Time tm, double secs, double vangle1, double vangle2) {
        double oldJdate = sat.getCurrentJulDate();
        double ret[][] = new double[4][2];


        long sp = System.currentTimeMillis();


        // getAnglenew restores the propagator, so it must be moved to tm again before getLLA reads
        // the position at that time.
        double alfa1 = getAnglenew(tm);
        sat.propogate2JulDate(tm.getJulianDate());
        double[] lla1 = sat.getLLA();

        // Advances the caller's tm, which is left secs later on return.
        tm.addSeconds(secs);
        double alfa2 = getAnglenew(tm);
        sat.propogate2JulDate(tm.getJulianDate());
        double[] lla2 = sat.getLLA();


        System.out.println("start lla: " + lla1[0] * 180 / Math.PI + " " + lla1[1] * 180 / Math.PI);


        // Rows are start/vangle1, start/vangle2, end/vangle2, end/vangle1, so walking them in
        // order traces the quadrilateral's perimeter without crossing; each row keeps the first
        // two elements of getSurfacePoint's result.
        double l1[] = getSurfacePoint(lla1[0], lla1[1], lla1[2], vangle1, alfa1, 0);

        double l2[] = getSurfacePoint(lla1[0], lla1[1], lla1[2], vangle2, alfa1, 0);
        ret[0][0] = l1[0];
        ret[0][1] = l1[1];
        ret[1][0] = l2[0];
        ret[1][1] = l2[1];

        l1 = getSurfacePoint(lla2[0], lla2[1], lla2[2], vangle1, alfa2, 0);
        l2 = getSurfacePoint(lla2[0], lla2[1], lla2[2], vangle2, alfa2, 0);
        ret[2][0] = l2[0];
        ret[2][1] = l2[1];
        ret[3][0] = l1[0];
        ret[3][1] = l1[1];

        sat.propogate2JulDate(oldJdate);

        sp = System.currentTimeMillis() - sp;
        System.out.println("time get area: " + sp);
        return ret;
    }

    /**
     * lat and lon arrive in degrees; t1 is stepped forward in 5 s increments until it reaches t2,
     * so the caller's t1 ends at or after t2, and each step's near (16.36) and far (51.98) swath
     * edges form a strip with the previous step's edges.
     */
    public Time getDateFor(double lat, double lon, Time t1, Time t2) {
        double k = Math.PI / 180.d;
        lat = lat * Math.PI / 180.d;
        lon = lon * Math.PI / 180.d;

        Time ret = null;

        sat.setShowGroundTrack(false);
        sat.propogate2JulDate(t1.getJulianDate());
        double r1[] = null;
        double r2[] = null;

        double minvAngle = 16.36d;
        double maxvAngle = 51.98d;

        int cnt = 0;

        // The target point is stored as (lon, lat) in radians, the order the containment test
        // expects here.
        SimplePoint lpoint = new SimplePoint(lon, lat);

        long startTime = System.currentTimeMillis();
        while (t1.getCurrentGregorianCalendar().getTimeInMillis() < t2.getCurrentGregorianCalendar().getTimeInMillis()) {
            cnt++;
            t1.addSeconds(5);
            sat.propogate2JulDate(t1.getJulianDate());
            double llc[] = sat.getLLA();
            double satAngle = getAnglenew(t1);

            double[] l1 = getSurfacePoint(llc[0], llc[1], llc[2], minvAngle, satAngle, 0);
            double[] l2 = getSurfacePoint(llc[0], llc[1], llc[2], maxvAngle, satAngle, 0);

            boolean sw = false;
            // r1 is null only on the first iteration, when there is no previous edge to close a
            // strip with.
            if (r1 != null) {
                boolean left = true;


                if (left) {
                    // Vertices run previous near, previous far, current far, current near and
                    // repeat r1 to close the ring.
                    sw = AreaUtil.containConvex(new SimplePoint[]{new SimplePoint(r1), new SimplePoint(r2), new SimplePoint(l2), new SimplePoint(l1), new SimplePoint(r1)}, lpoint);
                } else {
                    sw = AreaUtil.containConvex(new SimplePoint[]{new SimplePoint(r1), new SimplePoint(l1), new SimplePoint(l2), new SimplePoint(r2), new SimplePoint(r1)}, lpoint);
                }

            }



            if (sw) {
                System.out.println(t1.getDateTimeStr());
                System.out.println("lon lat: " + lat / k + " " + lon / k);
                System.out.println(r1[0] / k + " " + r1[1] / k);
                System.out.println(r2[0] / k + " " + r2[1] / k);
                System.out.println(l2[0] / k + " " + l2[1] / k);
                System.out.println(l1[0] / k + " " + l1[1] / k);
            }

            // Current edges become the previous edges for the next 5 s step.
            r1 = l1;
            r2 = l2;
        }
        startTime = System.currentTimeMillis() - startTime;
        System.out.println("Time: " + startTime + " ms");
        System.out.println("totale iteration: " + cnt);
        // If t1 already started at or after t2, cnt is 0 and this prints NaN or Infinity.
        System.out.println("Time for iteration: " + startTime / (double) cnt + " ms");
        return ret;
    }

    /**
     * Same scan, but each step builds its strip from the edges at t1 and at t1+6 s, so strips
     * overlap by 1 s and a point near a boundary can be reported on two consecutive steps.
     */
    public Time getDateFor2(double lat, double lon, Time t1, Time t2) {
        double k = Math.PI / 180.d;
        lat = lat * Math.PI / 180.d;
        lon = lon * Math.PI / 180.d;

        Time ret = null;

        sat.setShowGroundTrack(false);
        // Stepping back 5 s first makes the first loop iteration sample exactly the original t1.
        t1.addSeconds(-5);
        sat.propogate2JulDate(t1.getJulianDate());
        double r1[] = null;
        double r2[] = null;

        double minvAngle = 16.36d;
        double maxvAngle = 51.98d;

        int cnt = 0;

        SimplePoint lpoint = new SimplePoint(lon, lat);

        long startTime = System.currentTimeMillis();
        while (t1.getCurrentGregorianCalendar().getTimeInMillis() < t2.getCurrentGregorianCalendar().getTimeInMillis()) {
            cnt++;
            t1.addSeconds(5);
            sat.propogate2JulDate(t1.getJulianDate());
            double llc[] = sat.getLLA();
            double satAngle = getAnglenew(t1);

            r1 = getSurfacePoint(llc[0], llc[1], sat.getAltitude(), minvAngle, satAngle, 0);
            r2 = getSurfacePoint(llc[0], llc[1], sat.getAltitude(), maxvAngle, satAngle, 0);

            // getAnglenew restores the propagator to t1+6 s, so the getLLA below still reads the
            // later position even though t1 is moved back.
            t1.addSeconds(6);
            sat.propogate2JulDate(t1.getJulianDate());

            satAngle = getAnglenew(t1);
            t1.addSeconds(-6);
            llc = sat.getLLA();

            double[] l1 = getSurfacePoint(llc[0], llc[1], sat.getAltitude(), minvAngle, satAngle, 0);
            double[] l2 = getSurfacePoint(llc[0], llc[1], sat.getAltitude(), maxvAngle, satAngle, 0);

            boolean sw = false;
            if (r1 != null) {
                boolean left = true;
                if (left) {
                    sw = AreaUtil.containConvex(new SimplePoint[]{new SimplePoint(r1), new SimplePoint(r2), new SimplePoint(l2), new SimplePoint(l1), new SimplePoint(r1)}, lpoint);
                } else {
                    sw = AreaUtil.containConvex(new SimplePoint[]{new SimplePoint(r1), new SimplePoint(l1), new SimplePoint(l2), new SimplePoint(r2), new SimplePoint(r1)}, lpoint);
                }

            }



            if (sw) {
                System.out.println(t1.getDateTimeStr());
                System.out.println("lon lat: " + lat / k + " " + lon / k);
                System.out.println(r1[0] / k + " " + r1[1] / k);
                System.out.println(r2[0] / k + " " + r2[1] / k);
                System.out.println(l2[0] / k + " " + l2[1] / k);
                System.out.println(l1[0] / k + " " + l1[1] / k);
            }
        }

        startTime = System.currentTimeMillis() - startTime;
        System.out.println("Time: " + startTime + " ms");
        System.out.println("totale iteration: " + cnt);
        System.out.println("Time for iteration: " + startTime / (double) cnt + " ms");
        return ret;
    }

    /**
     *
     * @param den
     * @param num
     * @return 0-360
     */
    private static double getAngle360(double den, double num) {
        double conv = 180 / Math.PI;
        // With den zero the ratio is undefined, so the axis directions are returned directly; 0/0
        // maps to 0.
        if (den == 0) {
            if (num > 0) {
                return 90d;
            } else if (num == 0) {
                return 0;
            } else {
                return 270d;
            }
        }
        if (den > 0) {
            if (num < 0) {
                return 360 + Math.atan(num / den) * conv;
            } else {
                return Math.atan(num / den) * conv;
            }
        } else {
            // For negative den, adding 180 places both halves correctly: den=-1,num=1 gives 135
            // and den=-1,num=-1 gives 225.
            if (num > 0) {
                return 180 + Math.atan(num / den) * conv;
            } else {
                return 180 + Math.atan(num / den) * conv;
            }
        }
    }

    /**
     *
     * @param p1
     * @param p2
     * @return 0-360
     */
    private static double getAngle(double[] p1, double[] p2) {
        p1[0] = Math.atan(Math.pow(0.9966472987101264, 2) * Math.tan(p1[0]));
        p2[0] = Math.atan(Math.pow(0.9966472987101264, 2) * Math.tan(p2[0]));

        double den = (p2[0] - p1[0]);
        double num = (p2[1] - p1[1]);
        return getAngle360(den, num);
    }

    // return lat and lon of a footprint point for a given lat lon
    @Deprecated
    private static double[] drawFootPrint(double lat, double lon, double angleSat, double angleview, double alpha, int numPtsFootPrint) {
        lat = Math.atan(Math.pow(0.9966472987101264, 2) * Math.tan(lat));
        double lambda0 = 0.056813;
        lambda0 = angleview;

        double beta = Math.PI / 2d - lat;
        double gamma = -lon + Math.PI;

        double M[][] = { {Math.cos(beta) * Math.cos(gamma), Math.sin(gamma), -Math.sin(beta) * Math.cos(gamma)}, {-Math.cos(beta) * Math.sin(gamma), Math.cos(gamma), Math.sin(beta) * Math.sin(gamma)}, {Math.sin(beta), 0, Math.cos(beta)}};

        double theta;
        double rho;

        theta = (Math.PI / 2d);

        rho = lambda0;
        double offset = (360 - angleSat) * Math.PI / 180.0;

        theta = 0 + offset + alpha;
        double pos[] = new double[3];
        pos[0] = 6.3781363E06 * Math.cos(theta) * Math.sin(rho);
        pos[1] = 6.3781363E06 * Math.sin(theta) * Math.sin(rho);
        pos[2] = 6.3781363E06 * Math.cos(rho);

        pos = mult(M, pos);

        double llaOld[] = GeoFunctions.ecef2lla_Fast(pos);

        return llaOld;
    }

    /**
     * Multiplies a 3x3 matrix by a 3-vector into a new array; only the first three entries of b
     * are read and b is left unchanged.
     */
    private static double[] mult(double a[][], double b[]) {
        final double c[] = new double[3];
        for (int i = 0; i < 3; i++) {
            c[i] = 0;
            for (int k = 0; k < 3; k++) {
                c[i] += a[i][k] * b[k];
            }
        }

        return c;
    }

    /**
     * Returns 6.3781363E06 / sqrt(1 - e_sqr*sin^2(phi)); phi=0 gives exactly 6378136.3 and the
     * value grows toward the poles.
     */
    public static double computeRn(double phi) {
        double e_sqr = 0.0066943799901413165;
        double sin_phi = Math.sin(phi);
        double N = 6.3781363E06 / Math.sqrt(1.0 - e_sqr * (sin_phi * sin_phi));
        return N;
    }

    public static double[] getSurfacePoint3(double lat, double lon, double alt, double vAngle, double sAngle, int type) {
        double k = Math.PI / 180.0;
        long tm = System.currentTimeMillis();
        double ecef[] = GeoFunctions.lla2ecef(lon, lat, alt);

        // eta is measured from the local up axis: vAngle 0 gives eta=180 degrees, straight down,
        // and vAngle 30 gives a downward component of -0.866 and a horizontal one of 0.5.
        double eta = (180.d - vAngle) * k;


        double offset = (360 - sAngle) * Math.PI / 180.0;

        double alfa = 0;
        if (type == 0) {
            // type 0 rotates the azimuth a quarter turn toward the left of the track and type 1
            // toward the right; any other value leaves alfa at 0, pointing north regardless of
            // heading.
            alfa = offset + Math.PI / 2d;
        }
        if (type == 1) {
            alfa = offset + 3 * Math.PI / 2d;
        }


        double u;
        double v;
        double w;
        // rotation look vector
        u = Math.cos(alfa) * Math.sin(eta);
        v = Math.sin(alfa) * Math.sin(eta);
        w = Math.cos(eta);


        double beta = Math.PI / 2d - lat;
        double gamma = -lon + Math.PI;


        // rotation matrix

        double M[][] = { {Math.cos(beta) * Math.cos(gamma), Math.sin(gamma), -Math.sin(beta) * Math.cos(gamma)}, {-Math.cos(beta) * Math.sin(gamma), Math.cos(gamma), Math.sin(beta) * Math.sin(gamma)}, {Math.sin(beta), 0, Math.cos(beta)}};

        double vuvw[] = new double[3];
        vuvw[0] = u;
        vuvw[1] = v;
        vuvw[2] = w;

        // M's columns are the orthonormal north, west and up vectors, so the inverse of its
        // transpose equals M, and the look vector is rotated exactly as in getSurfacePoint.
        M = MathUtils.transpose(M);

        Matrix jacMatrix = new Matrix(M);
        Matrix jacInvMatrix = jacMatrix.inverse();
        M = jacInvMatrix.getArray();

        vuvw = mult(M, vuvw);

        u = vuvw[0];
        v = vuvw[1];
        w = vuvw[2];

        // ellipsoid semi-axes
        double b = 6.3567523142E06;
        double a = 6.3781363E06;

        // intersection of the look line with the ellipsoid
        double a1 = u * u * b * b + v * v * b * b + w * w * a * a;
        double b1 = 2 * (ecef[0] * u * b * b + ecef[1] * v * b * b + ecef[2] * w * a * a);
        double c1 = ecef[0] * ecef[0] * b * b + ecef[1] * ecef[1] * b * b + ecef[2] * ecef[2] * a * a - a * a * b * b;

        double delta = b1 * b1 - 4 * a1 * c1;

        // t2 is the smaller root, the first point where the look ray meets the ellipsoid; a ray
        // that misses makes delta negative and the result NaN.
        double t1 = (-b1 + Math.sqrt(delta)) / (2 * a1);
        double t2 = (-b1 - Math.sqrt(delta)) / (2 * a1);

        double pos[] = new double[3];
        pos[0] = ecef[0] + t2 * u;
        pos[1] = ecef[1] + t2 * v;
        pos[2] = ecef[2] + t2 * w;

        pos = GeoFunctions.ecef2lla_Fast(pos);

        tm = System.currentTimeMillis() - tm;
        System.out.println("time: " + tm);
        return pos;
    }

    public static double[] getSurfacePoint(double lat, double lon, double alt, double vAngle, double sAngle, int type) {
        double k = Math.PI / 180.0;

        lat = Math.atan(Math.pow(0.9966472987101264, 2) * Math.tan(lat));

        double earthRadiusAtLat = 0;
        // Approximate local radius: the equatorial radius minus the equator-to-pole difference
        // scaled by |sin(lat)|.
        earthRadiusAtLat = 6.3781363E06 - 21383.985799999908 * Math.abs(Math.sin(lat));



        double radius1 = earthRadiusAtLat;
        double beta = Math.PI / 2d - lat;
        double gamma = -lon + Math.PI;

        // Columns map local axes to Earth-fixed ones: first to north, second to west, third to the
        // outward radial direction at (lat, lon).
        double M[][] = { {Math.cos(beta) * Math.cos(gamma), Math.sin(gamma), -Math.sin(beta) * Math.cos(gamma)}, {-Math.cos(beta) * Math.sin(gamma), Math.cos(gamma), Math.sin(beta) * Math.sin(gamma)}, {Math.sin(beta), 0, Math.cos(beta)}};

        // Converts the clockwise heading into an angle turning from north toward west, the local
        // frame's direction of positive rotation.
        double offset = (360 - sAngle) * Math.PI / 180.0;

        double alfa = 0;
        if (type == 0) {
            alfa = offset + Math.PI / 2d;
        }
        if (type == 1) {
            alfa = offset + 3 * Math.PI / 2d;
        }

        double eta = (180.d - vAngle) * k;




        // rotation look vector
        double m = Math.cos(alfa) * Math.sin(eta);
        double n = Math.sin(alfa) * Math.sin(eta);
        double s = Math.cos(eta);

        // Satellite distance from the sphere centre, placing it at (0, 0, h) in the local frame.
        double h = alt + radius1;
        double tanTheta = n / m;
        double theta = Math.atan(tanTheta);
        theta = alfa;

        // Because theta equals alfa, q reduces to earthRadiusAtLat / sin(eta) whenever m is
        // nonzero; a zero m gives NaN.
        double q = earthRadiusAtLat / m * Math.cos(theta);

        double c = s * q;


        // Cosine of the central angle between nadir and the hit point; the root is real only while
        // sin(vAngle) <= radius1/h, e.g. about 66 degrees for alt 620 km, and a wider angle yields
        // NaN. The + root picks the nearer intersection.
        double phi = (Math.sqrt(-h * h * c * c + radius1 * radius1 * c * c + Math.pow(c, 4)) + h * radius1) / (radius1 * radius1 + c * c);
        phi = Math.acos(phi);


        // Slant range from the satellite to the hit point, by the law of sines:
        // radius1*sin(phi)/sin(vAngle).
        double t = q * Math.sin(phi);


        double pos[] = new double[3];
        pos[0] = earthRadiusAtLat * Math.cos(theta) * Math.sin(phi);
        pos[1] = earthRadiusAtLat * Math.sin(theta) * Math.sin(phi);
        pos[2] = radius1 * Math.cos(phi);

        double pos1[] = new double[3];
        // Hit point in the local frame: the satellite position plus t along the look vector (m, n,
        // s).
        pos1[0] = t * m;
        pos1[1] = t * n;
        pos1[2] = h + t * s;

        
        pos = mult(M, pos1);

        double llaOld[] = GeoFunctions.ecef2lla_Fast(pos);
        return llaOld;
    }
}
