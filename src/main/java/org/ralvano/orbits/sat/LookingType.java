/*
 * Side a sensor looks toward: left, right or none.
 */
package org.ralvano.orbits.sat;

public enum LookingType {
    LEFT, RIGHT, NONE;
}
