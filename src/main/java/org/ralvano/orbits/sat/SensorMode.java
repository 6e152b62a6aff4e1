package org.ralvano.orbits.sat;

import org.ralvano.orbits.utilities.XMLDoc;
import org.w3c.dom.Node;

/**
 * A beam of a sensor: its name and its view angle in degrees off nadir. Not enabled until set.
 */
public class SensorMode {
    private String name;
    private ViewAngle viewAngle;
    private boolean enabled = false;

    public SensorMode(Node item) {
        name = XMLDoc.getAttValueAsString(item, SatTag.SENSOR_MODE_ID);
        Node angle = XMLDoc.findNode(item.getChildNodes(), SatTag.SENSOR_MODE_ANGLE);
        viewAngle = new ViewAngle(XMLDoc.getAttValueAsDouble(angle, SatTag.SENSOR_MODE_MIN_ANGLE),
                XMLDoc.getAttValueAsDouble(angle, SatTag.SENSOR_MODE_MAX_ANGLE));
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean val) {
        enabled = val;
    }

    public ViewAngle getViewAngle() {
        return viewAngle;
    }
}
