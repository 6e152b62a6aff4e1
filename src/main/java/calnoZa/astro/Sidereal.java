package calnoZa.astro;

/**
 * Sidereal time of the Greenwich meridian.
 */
public class Sidereal {

	/**
	 * Mean sidereal time at Greenwich in degrees, 0 to 360, for a modified Julian date (UT).
	 */
	public static double Greenwich_Mean_Sidereal_Deg(double mjd) {
		double d = mjd - 51544.5;
		double t = d / 36525.0;
		double gmst = 280.46061837 + 360.98564736629 * d + 0.000387933 * t * t - t * t * t / 38710000.0;
		gmst = gmst % 360.0;
		return gmst < 0 ? gmst + 360.0 : gmst;
	}
}
