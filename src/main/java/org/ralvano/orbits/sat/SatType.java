/*
 * Kind of satellite, SAR or OPTICAL, returned by ISatellite.getType.
 */
package org.ralvano.orbits.sat;

public enum SatType {
    SAR, OPTICAL
}
