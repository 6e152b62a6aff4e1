package org.ralvano.orbits.sat.sentinel;

import java.io.File;
import java.util.ArrayList;

import org.ralvano.lib.utilities.Log;
import org.ralvano.orbits.sat.Satellite;
import org.w3c.dom.NodeList;

/**
 * A Sentinel acquisition plan read from its KML file: one segment a placemark.
 */
public class AcPlan {
	private ArrayList<AcSegment> segments = new ArrayList<AcSegment>();

	/**
	 * A null or missing file gives no segments.
	 */
	public AcPlan(String kmlFile, String satName) {
		if (kmlFile == null || !new File(kmlFile).isFile()) return;
		try {
			NodeList placemarks = Satellite.getDoc(new File(kmlFile)).getElementsByTagName("Placemark");
			for (int i = 0; i < placemarks.getLength(); i++) {
				segments.add(new AcSegment(placemarks.item(i)));
			}
			Log.debug(satName + ": " + segments.size() + " segments read from " + kmlFile);
		} catch (Exception ex) {
			Log.exception("Error reading the acquisition plan " + kmlFile, ex);
		}
	}

	public ArrayList<AcSegment> getSegments() {
		return segments;
	}
}
