/*
 * Checks that a Time parsed from a compact digit string matches one built from fields, converts to
 * and from Julian date and calendar, and measures signed differences in seconds.
 */
package calnoZa.astro.time;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class TimeTest {

    @Test
    public void stringJulianDateAndDifferenceRoundTrips() throws Exception {
        Time t = new Time("20180219103000");
        assertEquals("2018-02-19 10:30:00.000 UTC", t.getDateTimeStr());
        assertEquals(t.getDateTimeStr(), new Time(2018, 2, 19, 10, 30, 0.0).getDateTimeStr());
        // 10:30 is 1.5 h before noon, when a Julian day begins, so the fraction is 1 - 1.5/24 =
        // 0.9375.
        assertEquals(2458168.9375, t.getJulianDate(), 1e-9);
        assertEquals(t.getCurrentGregorianCalendar().getTimeInMillis(),
                Time.convertJD2Calendar(t.getJulianDate()).getTimeInMillis());
        assertEquals("2018-02-19 10:30:00.000 UTC", t.convertJD2String(t.getJulianDate()));

        Time later = new Time("20180219103000");
        later.addSeconds(90.5);
        // getDifference is the receiver minus the argument, so swapping the operands flips the
        // sign.
        assertEquals(90.5, later.getDifference(t), 1e-9);
        assertEquals(-90.5, t.getDifference(later), 1e-9);
        later.setDateFormat("HH:mm:ss.SSS");
        assertEquals("10:31:30.500", later.getDateTimeStr());
    }
}
