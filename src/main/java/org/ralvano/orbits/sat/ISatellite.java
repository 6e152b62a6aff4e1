/*
 * Contract for a satellite: identity, type and sensors, swath opportunities over an interest area
 * between two times, and a sensor's coverage over a time span.
 */
package org.ralvano.orbits.sat;

import java.util.ArrayList;

import org.ralvano.orbits.CoverageTool.InterestArea;

import calnoZa.astro.time.Time;

public interface ISatellite {
    public String getName();
    public ArrayList<SatSensor> getSensors();
    public String getDescription();
    public SatType getType();
    public ArrayList<SwathArea> getOpportunityFor(InterestArea area, Time min, Time max);
    public SwathArea getCoverage(Time start, Time end, SatSensor sens);
}
