package calnoZa.astro;

/**
 * Conversions between Earth-fixed coordinates (metres) and geodetic latitude, longitude
 * (radians) and altitude (metres) on the WGS-84 ellipsoid.
 */
public class GeoFunctions {
	private static final double A = 6378137.0;
	private static final double F = 1.0 / 298.257223563;
	private static final double B = A * (1.0 - F);
	private static final double E2 = F * (2.0 - F);
	private static final double EP2 = (A * A - B * B) / (B * B);

	/**
	 * Bowring's closed form: returns {lat, lon, alt}.
	 */
	public static double[] ecef2lla_Fast(double[] ecef) {
		double p = Math.sqrt(ecef[0] * ecef[0] + ecef[1] * ecef[1]);
		double theta = Math.atan2(ecef[2] * A, p * B);
		double sin = Math.sin(theta);
		double cos = Math.cos(theta);
		double lat = Math.atan2(ecef[2] + EP2 * B * sin * sin * sin, p - E2 * A * cos * cos * cos);
		double lon = Math.atan2(ecef[1], ecef[0]);
		double sinLat = Math.sin(lat);
		double n = A / Math.sqrt(1.0 - E2 * sinLat * sinLat);
		double alt = p / Math.cos(lat) - n;
		return new double[]{lat, lon, alt};
	}

	/**
	 * Longitude comes first.
	 */
	public static double[] lla2ecef(double lon, double lat, double alt) {
		double sinLat = Math.sin(lat);
		double n = A / Math.sqrt(1.0 - E2 * sinLat * sinLat);
		return new double[]{
			(n + alt) * Math.cos(lat) * Math.cos(lon),
			(n + alt) * Math.cos(lat) * Math.sin(lon),
			(n * (1.0 - E2) + alt) * sinLat};
	}
}
