package org.ralvano.orbits.sat;

/**
  * Rappresenta la visibilità di un senore satellitare di un'area alla 
  * minima e massima distanza
  * 
  **/

public class ViewAngle {

	/**
	 * angle in respect of near border
	 */
	public double nearAngle;
	
	/**
	 * angle in respect of far border
	 */
	public double farAngle;

	/**
	 *  near angle and far angle of the FOV
	 * @param minAngle
	 * @param maxAngle
	 */
	public ViewAngle(double minAngle, double maxAngle) {
		nearAngle = minAngle;
		farAngle = maxAngle;
	}
	
	public double getFarAngle() {
		return farAngle;
	}
	
	public void setFarAngle(double val) {
		this.farAngle = val;
	}
	
	public double getNearAngle() {
		return nearAngle;
	}
	
	public void setNearAngle(double val) {
		this.nearAngle = val;
	}
	
	@Override
	public String toString() {
		return "("+nearAngle+","+farAngle+")";
	}
}
