package calnoZa.astro.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A date and time in UTC, kept to the millisecond, with its Julian date and a text form.
 */
public class Time {
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	// Julian date of 1970-01-01 00:00 UTC, the start of the millisecond count.
	private static final double JD_UNIX_EPOCH = 2440587.5;
	private static final double MS_PER_DAY = 86400000.0;

	private GregorianCalendar cal = new GregorianCalendar(UTC);
	private SimpleDateFormat dateFormat;

	public Time() {
		setDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
	}

	/**
	 * month runs from 1 to 12.
	 */
	public Time(int year, int month, int day, int hour, int min, double sec) {
		this();
		cal.clear();
		cal.set(year, month - 1, day, hour, min, 0);
		set(cal.getTimeInMillis() + Math.round(sec * 1000));
	}

	/**
	 * Reads a date written as yyyyMMddHHmmss.
	 */
	public Time(String yyyyMMddHHmmss) throws ParseException {
		this();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		fmt.setTimeZone(UTC);
		set(fmt.parse(yyyyMMddHHmmss.trim()).getTime());
	}

	public void set(long millis) {
		cal.setTimeInMillis(millis);
	}

	public void addSeconds(double sec) {
		set(cal.getTimeInMillis() + Math.round(sec * 1000));
	}

	public double getJulianDate() {
		return cal.getTimeInMillis() / MS_PER_DAY + JD_UNIX_EPOCH;
	}

	public static Calendar convertJD2Calendar(double jd) {
		GregorianCalendar ret = new GregorianCalendar(UTC);
		ret.setTimeInMillis(Math.round((jd - JD_UNIX_EPOCH) * MS_PER_DAY));
		return ret;
	}

	public GregorianCalendar getCurrentGregorianCalendar() {
		return cal;
	}

	/**
	 * Seconds from other to this time.
	 */
	public double getDifference(Time other) {
		return (cal.getTimeInMillis() - other.getCurrentGregorianCalendar().getTimeInMillis()) / 1000.0;
	}

	public void setDateFormat(String pattern) {
		dateFormat = new SimpleDateFormat(pattern);
		dateFormat.setTimeZone(UTC);
	}

	public String getDateTimeStr() {
		return dateFormat.format(cal.getTime());
	}

	/**
	 * Writes a Julian date in this time's format.
	 */
	public String convertJD2String(double jd) {
		return dateFormat.format(convertJD2Calendar(jd).getTime());
	}
}
