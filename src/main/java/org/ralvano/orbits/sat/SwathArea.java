/*
 * Holds one satellite pass over an interest area: its timing, sensor, footprint polygon, and the
 * size, direction and coverage fraction derived from them. Setting the footprint or the covered
 * area recomputes the derived fields through updateCorrelateFields, so the two may be set in
 * either order. Coverage appears once both are present. Sub-swaths added through addSubSwath
 * inherit the parent's area, mode and sensor, and a key/value map carries extra per-swath values.
 */
package org.ralvano.orbits.sat;

import java.util.ArrayList;
import java.util.HashMap;

import org.ralvano.orbits.CoverageTool.GeoSimpleShape;
import org.ralvano.orbits.CoverageTool.InterestArea;
import org.ralvano.orbits.CoverageTool.Polygon;

import calnoZa.astro.time.Time;

/** 
 * coverage of a satellite of an area for a period of time
 * 
 **/

public class SwathArea {

	/**
	 * Free-form properties read and written through setValue, getValue and getExtendedProperty; a
	 * repeated key replaces the earlier value.
	 */
	protected HashMap<String,Object> saProperty = new HashMap<String,Object>();
	/**
	 * Random value from 0 to 9,999,999, so uniqueness between swaths is not enforced.
	 */
	private long id = (int) (Math.random() * 1E7);
	private swathSize mswathSize;
	private boolean ascending;
	private ArrayList<SwathArea> mSwathArea;
	private InterestArea coveredArea;
	private double coverage;
	private SensorMode mode;
	private Time timeStart;
	private Time timeEnd;
	private SatSensor mSensor;
	private Polygon footprint;
	private ISatellite sat;
	
	

	/**
	 * bounding box of swatharea
	 **/
	public Polygon getFootprint() {
		return footprint;
	}
	public void setFootprint(Polygon val) {
		footprint = val;
		updateCorrelateFields();
	}
	
	/**
	 * sensor used to cover the area
	 */
	public SatSensor getSensor() {
		return mSensor;
	}
	public void setSensor(SatSensor val) {
		mSensor = val;
	}
	
	/**
	 * satellite assigned
	 */
	public ISatellite getSat() {
		return sat;
	}
	public void setSat(ISatellite val) {
		sat = val;
	}
	
	/**
	 * time of exit of the swath from the satellite's FOV
	 */
	public Time getTimeEnd() {
		return timeEnd;
	}
	public void setTimeEnd(Time val) {
		timeEnd = val;
	}

	/**
	 * time of enter of the swath area in the satellite's FOV
	 */
	public Time getTimeStart() {
		return timeStart;
	}
	public void setTimeStart(Time val) {
		timeStart = val;
	}

	public void printDetail() {
		System.out.println("Sat: "+this.getSat().getName());
		System.out.println("Sensor: "+this.getSensor().getSName());
		// Changes the format stored in the shared Time objects, which also changes later
		// getDateTimeStr results such as those read by getSwathName.
		this.getTimeStart().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
		this.getTimeEnd().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
		System.out.println("time start: "+this.getTimeStart().getDateTimeStr());
		System.out.println("time end: "+this.getTimeEnd().getDateTimeStr());
		System.out.println("duration: "+this.getDuration()+" sec.");
		System.out.println("Pass: "+(this.isAscending() ? "Ascending" : "Descending" ));
		if (this.getSubSwathNumber()>0) System.out.println("frames: "+this.getSubSwathNumber());
		// Dividing by 1E6 here and by 1000 below means surface and sizes are expected in square
		// metres and metres.
		System.out.println("Surface: "+this.getFootprint().getSurface()/1E6+" km^2");
		System.out.println("Interest area: "+this.getCoveredArea().getName());
		System.out.println("Coverage: "+this.getCoverage()*100.0+" %");
		System.out.println("width: "+this.getswathSize().getWidth()/1000.0+" km");
		System.out.println("lenght: "+this.getswathSize().getLength()/1000.0+" km");
		this.getFootprint().showText();
	}	
	
	/**
	 * return the name (id) of swath.
	 */
	public String getSwathName() {
		String ret ="";
		// Joins short name, look side (L or R) with pass direction (A or D), mode name or
		// COVERAGE, then start and end times; sat must be a Satellite. Characters 11 to 18 of a
		// yyyy-MM-dd HH:mm:ss string are the time, so 12:34:56 becomes TS123456.
		ret = ((Satellite)sat).getShortName()+"__"+(this.getSensor().getLooking().equals(LookingType.LEFT) ? "L" : "R")+(isAscending() ? "A" : "D")+"__"+(getMode()!=null ? getMode().getName():"COVERAGE")+"__"+
				"TS"+getTimeStart().getDateTimeStr().substring(11,19).replaceAll(":","")+"__"+
				"TE"+getTimeEnd().getDateTimeStr().substring(11,19).replaceAll(":","");
		return ret;
	}
	
	public SwathArea() {
		
	}
	
	/**
	 * sensor mode
	 */
	public SensorMode getMode() {
		return mode;
	}
	public void setMode(SensorMode val) {
		this.mode = val;
	}
	
	/**
	 * fraction of the interest area covered
	 */
	public double getCoverage() {
		return coverage;
	}
	
	/**
	 * interest area covered
	 */
	public InterestArea getCoveredArea() {
		return coveredArea;
	}
	public void setCoveredArea(InterestArea val) {
		coveredArea = val;
		updateCorrelateFields();
	}

	/**
	 * Array of smaller swath contained in swatharea
	 */
	public ArrayList<SwathArea> getSubSwaths()
	{
		return mSwathArea;
	}
	protected void setSubSwaths(ArrayList<SwathArea> val)
	{
		mSwathArea = val;
	}
	protected void addSubSwath(SwathArea val)
	{
		// Setting the area on the child runs its own coverage computation if it already has a
		// footprint.
		val.setCoveredArea(this.getCoveredArea());
		val.setMode(this.getMode());
		val.setSensor(this.getSensor());
		
		// Created lazily, so getSubSwaths returns null until the first add.
		if (mSwathArea==null) mSwathArea = new ArrayList<SwathArea>();
		mSwathArea.add(val);
	}
	public int getSubSwathNumber()
	{
		if (mSwathArea!=null) return mSwathArea.size();
		return 0;
	}
	
	/**
	 * duration in second of the swath
	 */
	public double getDuration() {
		// Returns 0 when either end time is missing.
		if (getTimeStart()!=null && getTimeEnd()!=null) return getTimeEnd().getDifference(getTimeStart());
		return 0.0;
	}

	protected void updateCorrelateFields()
	{
		if (getFootprint()!=null)
		{
			//Compute SarSwath width and length
			this.mswathSize = new swathSize(GeoSimpleShape.getDistance(getFootprint().getVertex()[1], getFootprint().getVertex()[2]),
					GeoSimpleShape.getDistance(getFootprint().getVertex()[0], getFootprint().getVertex()[1]));
			
			// The pass counts as ascending when vertex 2 has a larger y than vertex 1; this
			// overwrites any value set through setAscending.
			setAscending(getFootprint().getVertex()[2].y > getFootprint().getVertex()[1].y);
			if (getCoveredArea()!=null)
			{
				Polygon pol = (Polygon)getCoveredArea().getArea();
				pol = Polygon.intersection(getFootprint(), pol);
				// Ratio of intersection surface to area surface: 25 km^2 of overlap on a 100 km^2
				// area gives 0.25, printed as 25 %.
				this.coverage = Math.abs(pol.getSurface()/((Polygon)getCoveredArea().getArea()).getSurface());
			}
		}
	}
	
	/**
	 * orbit is ascending
	 */
	public boolean isAscending() {
		return ascending;
	}
	
	public void setAscending(boolean val) {
		this.ascending = val;
	}
	
	/**
	 * get lenght and width of swath.
	 */
	public swathSize getswathSize() {
		return this.mswathSize;
	}
	
	public void setswathSize(swathSize val) {
		mswathSize = val;
	}
	
	/**
	 * random identification number of swath.
	 */
	public long getId() {
		return id;
	}

	/**
	 * properties of swath
	 */
	public void setValue(String key, Object value) {
		saProperty.put(key, value);
	}

	public Object getValue(String key) {
		return saProperty.get(key);
	}

	public HashMap<String, Object> getExtendedProperty() {
		return saProperty;
	}
	
}
