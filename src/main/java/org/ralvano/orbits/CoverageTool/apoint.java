/*
 * Plain mutable point holding three public coordinates x, y and z.
 */
package org.ralvano.orbits.CoverageTool;

public class apoint {
    public double x,y,z;

    public apoint(double lx, double ly, double lz){
        x=lx;
        y=ly;
        z=lz;
    }
}
