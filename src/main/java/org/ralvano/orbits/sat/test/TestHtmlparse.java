/*
 * Downloads one page and splits it into tokens; for each href token naming sentinel-1a_mp or
 * sentinel-1b_mp, it builds an absolute URL, parses that resource as KML and prints its document
 * name and feature count.
 */
package org.ralvano.orbits.sat.test;

import de.micromata.opengis.kml.v_2_2_0.Document;
import de.micromata.opengis.kml.v_2_2_0.Feature;
import de.micromata.opengis.kml.v_2_2_0.Kml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class TestHtmlparse {
    /**
     * Base URL, overridable with the esa.site system property; it is used both for the page and as
     * the prefix for the links found on it.
     */
    private static String site = System.getProperty("esa.site", "https://sentinel.esa.int");

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        try {

            URL url = new URL(site+"/web/sentinel/missions/sentinel-1/observation-scenario/acquisition-segments");
            URLConnection con = url.openConnection();
            StringBuilder buf = new StringBuilder();
            // Reads one char at a time until end of stream; the reader uses the platform default
            // charset.
            try (Reader r = new InputStreamReader(con.getInputStream())) {
                while (true) {
                    int ch = r.read();
                    if (ch < 0) {
                        break;
                    }
                    buf.append((char) ch);
                }
            }
            String str = buf.toString();
            System.out.println("str: "+str);
            
            
            // Splitting on single spaces and '>' leaves attributes such as href="..." as whole
            // tokens.
            String[] ris= str.split(" |>");
            
            for (String itm : ris) {
                
                if(itm.toLowerCase().startsWith("href")
                        && (itm.toLowerCase().indexOf("sentinel-1a_mp")>-1  || itm.toLowerCase().indexOf("sentinel-1b_mp")>-1)){
                    // Takes the text after the first '=', strips quotes and prepends site, so only
                    // root-relative links resolve correctly; a token with no '=' throws, and the
                    // outer catch ends the loop.
                    String doc=site+(itm.split("=")[1]).replaceAll("\"", "");
                    
                    read(doc);
            
                    System.out.println("doc: "+doc);
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Exits with status 0 even after a failure has been printed.
        System.exit(0);
    }

    private static void read(String link){
        try {
            URL url=new URL(link);
            URLConnection  con=url.openConnection();
        
            Kml kml=null;
            try (InputStream in = con.getInputStream()) {
                kml = Kml.unmarshal(in);
            }
            System.out.println(kml);
           
            // The cast requires the KML root feature to be a Document; otherwise the exception is
            // printed and main goes on to the next link.
            Document doc = (Document) kml.getFeature();
            System.out.println(doc.getName()+" ");
            List<Feature> feature = doc.getFeature();
            System.out.println("feature: "+feature.size());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
