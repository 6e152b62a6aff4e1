/*
 * Holds x and y bounds of a rectangle built from points.
 */
package org.ralvano.orbits.sat.arealib;

public class SimpleRect {
	private double x1;
	private double x2;
	private double y1;
	private double y2;
	
	public SimpleRect(SimplePoint[] pnts) {
		
	}
}
