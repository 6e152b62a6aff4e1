package calnoZa;

import org.orekit.frames.FramesFactory;
import org.orekit.propagation.analytical.tle.TLE;
import org.orekit.propagation.analytical.tle.TLEPropagator;
import org.orekit.time.AbsoluteDate;
import org.orekit.time.TimeScale;
import org.orekit.time.TimeScalesFactory;
import org.orekit.utils.PVCoordinates;

import calnoZa.astro.GeoFunctions;
import calnoZa.astro.Sidereal;
import calnoZa.astro.time.Time;

/**
 * A satellite propagated with SGP4 from its TLE. Positions are in the TEME frame (metres) and
 * turned Earth-fixed through the Greenwich mean sidereal time; latitude and longitude in radians.
 * While the ground track is shown, each propagation also computes the track one orbital period
 * ahead (lead) and behind (lag).
 */
public class SatelliteTleSGP4 {
	private static final int GROUND_TRACK_PTS = 100;
	// SGP4 needs only the time from the element epoch, so the TLE and every date are read on the
	// same scale; TAI needs no leap-second data.
	private static final TimeScale SCALE = TimeScalesFactory.getTAI();
	private static final AbsoluteDate UNIX_EPOCH = new AbsoluteDate(1970, 1, 1, 0, 0, 0.0, SCALE);

	private TLEPropagator propagator;
	private double period;
	private double currentJulDate;
	private double[] temePos;
	private double[] temeVel;
	private double[] lla;
	private boolean showGroundTrack = true;
	private double[] timeLead = new double[0];
	private double[][] groundTrackLead = new double[0][];
	private double[][] groundTrackLag = new double[0][];

	public SatelliteTleSGP4(String name, String line1, String line2) {
		TLE tle = new TLE(line1, line2, SCALE);
		propagator = TLEPropagator.selectExtrapolator(tle, FramesFactory.getGCRF());
		// Period in days from the mean motion (rad/s).
		period = 2 * Math.PI / tle.getMeanMotion() / 86400.0;
		propogate2JulDate(new Time().getJulianDate());
	}

	public void propogate2JulDate(double jd) {
		currentJulDate = jd;
		double[][] pv = state(jd);
		temePos = pv[0];
		temeVel = pv[1];
		lla = teme2lla(temePos, jd);
		if (showGroundTrack) computeGroundTrack();
	}

	private double[][] state(double jd) {
		AbsoluteDate date = UNIX_EPOCH.shiftedBy((jd - 2440587.5) * 86400.0);
		PVCoordinates pv = propagator.getPVCoordinates(date, propagator.getFrame());
		return new double[][]{pv.getPosition().toArray(), pv.getVelocity().toArray()};
	}

	private static double[] teme2lla(double[] pos, double jd) {
		double theta = Math.toRadians(Sidereal.Greenwich_Mean_Sidereal_Deg(jd - 2400000.5));
		double[] ecef = {Math.cos(theta) * pos[0] + Math.sin(theta) * pos[1],
				-Math.sin(theta) * pos[0] + Math.cos(theta) * pos[1], pos[2]};
		return GeoFunctions.ecef2lla_Fast(ecef);
	}

	private void computeGroundTrack() {
		timeLead = new double[GROUND_TRACK_PTS];
		groundTrackLead = new double[GROUND_TRACK_PTS][];
		groundTrackLag = new double[GROUND_TRACK_PTS][];
		for (int i = 0; i < GROUND_TRACK_PTS; i++) {
			double dt = period * i / (GROUND_TRACK_PTS - 1);
			timeLead[i] = currentJulDate + dt;
			groundTrackLead[i] = teme2lla(state(timeLead[i])[0], timeLead[i]);
			groundTrackLag[i] = teme2lla(state(currentJulDate - dt)[0], currentJulDate - dt);
		}
	}

	public double getCurrentJulDate() {
		return currentJulDate;
	}

	public double[] getTEMEPos() {
		return temePos.clone();
	}

	public double[] getTEMEVelocity() {
		return temeVel.clone();
	}

	/**
	 * Returns {lat, lon, alt}.
	 */
	public double[] getLLA() {
		return lla.clone();
	}

	public double getLatitude() {
		return lla[0];
	}

	public double getLongitude() {
		return lla[1];
	}

	public double getAltitude() {
		return lla[2];
	}

	/**
	 * Switching the track on computes it at the current date.
	 */
	public void setShowGroundTrack(boolean show) {
		showGroundTrack = show;
		if (show) computeGroundTrack();
	}

	public int getNumGroundTrackLeadPts() {
		return groundTrackLead.length;
	}

	public double[] getTimeLead() {
		return timeLead;
	}

	public double[] getGroundTrackLlaLeadPt(int i) {
		return groundTrackLead[i];
	}

	public int getNumGroundTrackLagPts() {
		return groundTrackLag.length;
	}

	public double[] getGroundTrackLlaLagPt(int i) {
		return groundTrackLag[i];
	}
}
