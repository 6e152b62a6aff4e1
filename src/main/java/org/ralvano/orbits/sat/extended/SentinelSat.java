/*
 * A satellite whose passes come from a published acquisition plan instead of orbit geometry.
 * getOpportunityFor queries each enabled sensor through computeCoverage. computeCoverage loads the
 * plan on first use and turns each matching plan segment into a SwathArea. The geometry-based
 * overrides return nothing.
 */
package org.ralvano.orbits.sat.extended;

import java.util.ArrayList;
import java.util.List;

import org.ralvano.lib.utilities.Log;
import org.ralvano.orbits.CoverageTool.InterestArea;
import org.ralvano.orbits.CoverageTool.Polygon;
import org.ralvano.orbits.sat.LookingType;
import org.ralvano.orbits.sat.SatException;
import org.ralvano.orbits.sat.SatSensor;
import org.ralvano.orbits.sat.Satellite;
import org.ralvano.orbits.sat.SwathArea;
import org.ralvano.orbits.sat.ViewAngle;
import org.ralvano.orbits.sat.sentinel.AcPlan;
import org.ralvano.orbits.sat.sentinel.AcSegment;

import calnoZa.astro.time.Time;

public class SentinelSat extends Satellite {
	private AcPlan plan = null;

	public void downloadAcquisitionPlan() {
		// Uses the newest local or downloaded KML chosen by KmlDownloader.
		KmlDownloader kd = new KmlDownloader(this.getName());
		plan = new AcPlan(kd.getLastKml(),this.getName());
	}

	public SentinelSat(String satname) throws Exception {
		super(satname);
	}
	public SentinelSat(Object obj) throws Exception {
		super(obj);
	}


	@Override
	public ArrayList<SwathArea> getOpportunityFor(InterestArea intArea, Time from,
			Time to) {
		ArrayList<SwathArea> allris = new ArrayList<SwathArea>();
		try
		{
			this.getOrbitCore().setShowGroundTrack(false);

			for (SatSensor sns : getSensors()) {
				if (sns.isEnabled()) {
					ArrayList<SwathArea> ris = new ArrayList<SwathArea>();
					computeCoverage( from, to, intArea, sns, -1.0, ris);
					for(SwathArea itm : ris) itm.setSensor(sns);
					allris.addAll(ris);
				}
			}

			return allris;

		}
		catch (Exception ex) {
			Log.exception(ex.getMessage(), ex);
		}
		finally {
			// The controller is resumed on every exit, including after an exception, which returns
			// the results gathered so far.
			getSatController().resume();
		}
		return allris;
	}

	protected void computeCoverage(Time t1, Time t2, InterestArea iarea, SatSensor sns, double timeslice, List<SwathArea> ris) {
		if (plan==null) downloadAcquisitionPlan();

		for (AcSegment seg : plan.getSegments()) {
			// Keeps segments that start in [t1, t2), whose mode string equals the sensor name and
			// whose footprint intersects the area; timeslice is not read.
			if (seg.getObservationStart().getJulianDate()<t2.getJulianDate() &&
				seg.getObservationStart().getJulianDate()>=t1.getJulianDate() &&
				seg.getMode().equals(sns.getSName())) {
				if (seg.getCoord().intersect(iarea.getArea())) {

				SwathArea sarea = new SwathArea();
				sarea.setSat(this);
				// A null mode makes getSwathName use COVERAGE.
				sarea.setMode(null);
				sarea.setTimeEnd(seg.getObservationStop());
				sarea.setTimeStart(seg.getObservationStart());
				Polygon rect = new Polygon();
				rect.setVertex(seg.getCoord().getVertex());
				sarea.setFootprint(rect);
				// Because this is set after the footprint, updateCorrelateFields computes coverage
				// on this call.
				sarea.setCoveredArea(iarea);
				// Plan metadata goes into the property map and is readable through getValue with
				// these keys.
				sarea.setValue("Mode", seg.getMode());
				sarea.setValue("OrbitAbsolute", seg.getOrbitAbsolute());
				sarea.setValue("OrbitRelative", seg.getOrbitRelative());
				sarea.setValue("Polarisation", seg.getPolarisation());
				sarea.setValue("Swath", seg.getSwath());
				ris.add(sarea);
				}
			}
		}
	}

	@Override
	protected void computeCoverage(Time t1, Time t2, InterestArea iarea,ViewAngle alfa, LookingType ltype,double timeslice, List<SwathArea> ris) {
		// Coverage for this type comes only from the plan-based computeCoverage.
		return;
	}

	@Override
	public ArrayList<SwathArea> getSwath(Time from, Time to, InterestArea area,
			SatSensor sensor, String mode) throws SatException {
		return new ArrayList<SwathArea>();
	}

	@Override
	public boolean hasModesSearch() {
		return false;
	}
}
