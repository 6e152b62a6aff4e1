/*
 * Builds a Satellite, or a subclass named in its XML description, by reflection from a classpath
 * resource or a file.
 */
package org.ralvano.orbits.sat;

import java.io.File;
import java.lang.reflect.Constructor;

import org.ralvano.lib.utilities.Log;
import org.ralvano.orbits.utilities.XMLDoc;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class SatFactory {
    public static Satellite buildSat(String resource) throws Exception {
        // Opens the resource twice: one stream to read the class name and a fresh one passed to
        // the constructor.
        return buildSat(SatFactory.class.getResourceAsStream(resource),getSatClass(SatFactory.class.getResourceAsStream(resource)));
    }
    public static Satellite buildSat(File file) throws Exception {
        return buildSat(file,getSatClass(file));
    }

    /**
     * Uses the constructor attribute of the first sat element, prefixed with the extended package;
     * without that attribute, the base Satellite class is used.
     */
    private static String getSatClass(Object obj) throws Exception {
        Document doc = Satellite.getDoc(obj);
        NodeList nd = doc.getElementsByTagName(SatTag.SAT);
        String classname ="org.ralvano.orbits.sat.Satellite";
        if(XMLDoc.hasAttribute(nd.item(0), SatTag.SAT_CONSTRUCTOR) ){
            classname="org.ralvano.orbits.sat.extended."+XMLDoc.getAttValueAsString(nd.item(0), SatTag.SAT_CONSTRUCTOR);
        }
        return classname;
    }


    /**
     * The class needs a public constructor taking one Object. Any failure is logged and rethrown
     * as a plain Exception carrying the original message.
     */
    private static Satellite buildSat(Object obj,String classname) throws Exception {
        Satellite sat=null;
        try {
            Class cl = Class.forName(classname);
            Constructor cons  = cl.getConstructor(new Class[]{Object.class});
            sat = (Satellite)cons.newInstance(new Object[]{obj});
        } catch (Exception ex) {
            Log.exception(null, ex);
            throw new Exception("Errore inizializzazione satellite: "+ex.getMessage());
        }
        return sat;
    }
}
