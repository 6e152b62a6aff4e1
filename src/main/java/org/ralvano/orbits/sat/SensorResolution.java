package org.ralvano.orbits.sat;

/**
 * Ground resolution class of a sensor: high or medium.
 */
public enum SensorResolution {
    H, M
}
