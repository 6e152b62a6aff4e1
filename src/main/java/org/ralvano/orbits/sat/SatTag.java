/*
 * Names of the XML elements and attributes read when building satellites and sensors. Several
 * share one string, such as id, description, type, min and max, and are told apart only by the
 * element they are read from.
 */
package org.ralvano.orbits.sat;

public class SatTag {
    /**
     * Element whose first occurrence SatFactory inspects for the class name.
     */
    public static String SAT="sat";
    /**
     * Attribute giving the class name inside the extended package.
     */
    public static String SAT_CONSTRUCTOR = "constructor";
    public static String SAT_ID="id";
    public static String SAT_SHORTNAME="shortname";
    public static String SAT_DESCRIPTION="description";
    public static String SAT_TYPE="type";
    public static String SENSORS="sensors";
    public static String SENSOR="sensor";
    public static String SENSOR_ID="id";
    public static String SENSOR_STATUS="enabled";
    public static String SENSOR_DESCRIPTION="description";
    public static String SENSOR_RESOLUTION="resolution";
    public static String SENSOR_LOOKING="looking";
    public static String SENSOR_VIEWFIELD="viewfield";
    public static String SENSOR_SWATH="swath";
    public static String SENSOR_SWATH_LENGTH="length";
    public static String SENSOR_SWATH_WIDTH="width";
    public static String SENSOR_VIEWFIELD_MIN="min";
    public static String SENSOR_VIEWFIELD_MAX="max";
    public static String SENSOR_TYPE="type";
    public static String SENSOR_MODES="sensorModes";
    public static String SENSOR_MODE="mode";
    public static String SENSOR_MODE_ID="id";
    public static String SENSOR_MODE_ANGLE="angle";
    public static String SENSOR_MODE_MIN_ANGLE="min";
    public static String SENSOR_MODE_MAX_ANGLE="max";

    
}
