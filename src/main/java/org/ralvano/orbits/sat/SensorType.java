package org.ralvano.orbits.sat;

/**
 * Kind of sensor.
 */
public enum SensorType {
    SAR, OPTICAL
}
