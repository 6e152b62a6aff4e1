/*
 * Reads one KML placemark into a map of its named ExtendedData values and a polygon built from its
 * first coordinates element, then serves the plan fields by name. Time fields are parsed on
 * demand, so every call to the start or stop getter builds a new Time.
 */
package org.ralvano.orbits.sat.sentinel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import org.ralvano.orbits.CoverageTool.Polygon;
import org.ralvano.orbits.CoverageTool.apoint;
import org.ralvano.orbits.utilities.XMLDoc;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import calnoZa.astro.time.Time;

/**
 * One placemark of an acquisition plan: its ExtendedData fields and its polygon.
 */
public class AcSegment {
	/**
	 * Keyed by each Data element's name attribute; a repeated name keeps the last value.
	 */
	private HashMap<String, String> fields = new HashMap<String, String>();
	private Polygon coord = new Polygon();

	public AcSegment(Node placemark) {
		NodeList data = ((Element) placemark).getElementsByTagName("Data");
		for (int i = 0; i < data.getLength(); i++) {
			Node value = XMLDoc.findNode(data.item(i).getChildNodes(), "value");
			// A Data element with no value child is left out.
			if (value != null) fields.put(XMLDoc.getAttValueAsString(data.item(i), "name"), value.getTextContent().trim());
		}
		// KML writes each point as lon,lat[,alt] in degrees.
		NodeList crd = ((Element) placemark).getElementsByTagName("coordinates");
		if (crd.getLength() > 0) {
			// Points may be separated by any whitespace, including line breaks.
			String[] pnts = crd.item(0).getTextContent().trim().split("\\s+");
			apoint[] vrt = new apoint[pnts.length];
			for (int i = 0; i < pnts.length; i++) {
				String[] ll = pnts[i].split(",");
				// Degrees become radians with longitude first, matching the polygon's apoint
				// order; any altitude is dropped.
				vrt[i] = new apoint(Math.toRadians(Double.parseDouble(ll[0])), Math.toRadians(Double.parseDouble(ll[1])), 0);
			}
			coord.setVertex(vrt);
		}
	}

	private Time getTime(String field) {
		try {
			// Times must carry milliseconds and are read as UTC; other text becomes an
			// IllegalArgumentException that names the field.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
			Time ret = new Time();
			ret.set(fmt.parse(fields.get(field)).getTime());
			return ret;
		} catch (ParseException ex) {
			throw new IllegalArgumentException("Bad " + field + ": " + fields.get(field), ex);
		}
	}

	public Time getObservationStart() {
		return getTime("ObservationTimeStart");
	}

	public Time getObservationStop() {
		return getTime("ObservationTimeStop");
	}

	public String getMode() {
		return fields.get("Mode");
	}

	public String getOrbitAbsolute() {
		return fields.get("OrbitAbsolute");
	}

	public String getOrbitRelative() {
		return fields.get("OrbitRelative");
	}

	public String getPolarisation() {
		return fields.get("Polarisation");
	}

	public String getSwath() {
		return fields.get("Swath");
	}

	public Polygon getCoord() {
		return coord;
	}
}
