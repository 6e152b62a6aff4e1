/*
 * Plain mutable point; the array constructor reads y from index 0 and x from index 1.
 */
package org.ralvano.orbits.sat.arealib;

public class SimplePoint {
		public double x;
		public double y;

	public SimplePoint(double[] coord)
	{
		x= coord[1];
		y= coord[0];
	}
	
	public SimplePoint(double x,double y)
	{
		this.x= x;
		this.y= y;
	}


	
}
