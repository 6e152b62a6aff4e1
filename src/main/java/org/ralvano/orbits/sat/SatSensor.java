/*
 * Holds the settings of one satellite sensor and its list of modes, plus a free key-value property
 * map. A sensor is built either from a bare name or from an XML sensor element, whose attributes
 * and child elements parseNode reads using the SatTag names.
 */
package org.ralvano.orbits.sat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ralvano.orbits.utilities.XMLDoc;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SatSensor {

    protected String description;
    private SensorResolution sresolution;
    protected String sName;
    protected SensorType stype;
    private HashMap<String,Object> property = new HashMap<String,Object>();
    protected LookingType looking;
    protected ArrayList<SensorMode> sensorModes;
    private swathSize mswathSize;
    private boolean enabled=false;

    private ViewAngle mViewAngle;

    /**
     * Name-only construction leaves resolution, swath size and view angle null and enabled false.
     */
    public SatSensor(String name) {
        sensorModes = new ArrayList<SensorMode>();
        this.sName = name;
    }


    public SatSensor(Node item) {
        sensorModes = new ArrayList<SensorMode>();
        parseNode(item);
    }

    /**
     * Reads the fields in a fixed order. Any exception, such as enum text that valueOf rejects or
     * a missing sensorModes element, is logged at SEVERE and ends parsing, so fields read later
     * keep their initial values. For example, unknown type text leaves looking, description, view
     * angle, swath and modes unset.
     */
    private void parseNode(Node item) {
        try {
            this.sName = XMLDoc.getAttValueAsString(item, SatTag.SENSOR_ID);
            this.enabled = XMLDoc.getAttValueAsBoolean(item,SatTag.SENSOR_STATUS);

            NodeList childs = item.getChildNodes();
            Node node;

            // Resolution defaults to M when its element is absent, while type, looking,
            // description and view angle stay unset when theirs are absent.
            node = XMLDoc.findNode(childs,SatTag.SENSOR_RESOLUTION);
            if(node!=null)
                sresolution = SensorResolution.valueOf(node.getTextContent());
            else
                sresolution = SensorResolution.M;

            node = XMLDoc.findNode(childs,SatTag.SENSOR_TYPE);
            if(node!=null)
                stype = SensorType.valueOf(node.getTextContent());

            node = XMLDoc.findNode(childs,SatTag.SENSOR_LOOKING);
            if(node!=null)
                looking = LookingType.valueOf(node.getTextContent());

            node = XMLDoc.findNode(childs,SatTag.SENSOR_DESCRIPTION);
            if(node!=null)
                description = node.getTextContent();
            
            node = XMLDoc.findNode(childs,SatTag.SENSOR_VIEWFIELD);
            if(node!=null)
                setViewAngle(new ViewAngle(
                    XMLDoc.getAttValueAsDouble(node, SatTag.SENSOR_VIEWFIELD_MIN),
                    XMLDoc.getAttValueAsDouble(node, SatTag.SENSOR_VIEWFIELD_MAX)
                ));

            // A missing swath element gives a zero-by-zero swath instead of null.
            node = XMLDoc.findNode(childs,SatTag.SENSOR_SWATH);
            if(node!=null)
                setswathSize(new swathSize(
                    XMLDoc.getAttValueAsDouble(node, SatTag.SENSOR_SWATH_LENGTH),
                    XMLDoc.getAttValueAsDouble(node, SatTag.SENSOR_SWATH_WIDTH)
                ));
            else
                setswathSize(new swathSize(0,0));

            // The sensorModes element is required: without it node is null and the exception path
            // applies. Only children named mode become SensorMode entries, so text and other nodes
            // between them are skipped.
            node = XMLDoc.findNode(childs,SatTag.SENSOR_MODES);
            childs = node.getChildNodes();
            for(int i=0;i<childs.getLength();i++){
                if(childs.item(i).getNodeName().equals(SatTag.SENSOR_MODE)){
                    addSensorMode(new SensorMode(childs.item(i)));
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(SatSensor.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public LookingType getLooking(){
        return looking;
    }
    public void setLooking(LookingType val){
        looking=val;
    }

    public String getSName(){
        return sName;
    }
    public void setSName(String val){
        sName=val;
    }
    public SensorType getStype() {
        return stype;
    }

    public void setStype(SensorType val) {
        stype=val;
    }
    protected void addSensorMode(SensorMode lsMode) {
        sensorModes.add(lsMode);
    }
    public String getDescription() {
        return description;
    }
    public ViewAngle getViewAngle(){
        return mViewAngle;
    }
    public void setViewAngle(ViewAngle val){
        mViewAngle=val;
    }
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SensorMode> getSensorModes() {
        return this.sensorModes;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean val) {
        enabled = val;
    }

    /**
     * Linear search that returns the first mode whose name equals mode, or null when none matches.
     */
    public SensorMode getSensorMode(String mode) {

        for (SensorMode itm : sensorModes){
            if(itm.getName().equals(mode))
                return itm;
        }
        return null;
    }

    public swathSize getswathSize() {
        return this.mswathSize;
    }
    public void setswathSize(swathSize val) {
        mswathSize = val;
    }

    public SensorResolution getResolution() {
        return sresolution;
    }

    /**
     * Keys are free-form. A repeated key replaces the earlier value, and getValue returns null for
     * an absent key.
     */
    public void setValue(String key, Object value) {
        property.put(key, value);
    }
    public Object getValue(String key){
        return property.get(key);
    }
}
