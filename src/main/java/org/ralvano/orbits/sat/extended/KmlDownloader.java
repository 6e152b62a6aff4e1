/*
 * Finds the newest acquisition-plan KML for one satellite and keeps its local path. The
 * constructor compares the newest plan in the data directory with plan links listed on the mission
 * web page. It downloads the remote plan only if that plan ranks newer, and otherwise keeps the
 * local one. compare orders names by their second-to-last underscore token, and download names
 * saved files so that this token survives.
 */
package org.ralvano.orbits.sat.extended;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.ralvano.lib.utilities.Log;

public class KmlDownloader {
	private String path="";
	private String filename = null;
	private String satName;
	private String site = System.getProperty("esa.site", "https://sentinel.esa.int");

	public KmlDownloader(String sat) {
		path="data/acquisition/";
		// When the nfs.data.download property is set, the data directory moves under that base.
		if (System.getProperty("nfs.data.download")!=null) path = System.getProperty("nfs.data.download")+"/data/acquisition/";
		satName = sat;
	
		String local = checkLocalPlan();
		String newestLocal = local;
		String dwnfile = null;
		List<String> lst = checkAvailablePlan();
		for(String itm : lst) {
			if (itm.toLowerCase().indexOf(satName.toLowerCase())>-1) {
				// local advances with each better match, so dwnfile ends as the highest-ranked
				// remote plan, or null if none beats the local one.
				if (compare(itm,local)>0) {
					dwnfile = itm;
					local = dwnfile;
				}			
			}
		}
		
		if (dwnfile!=null) {
			Log.debug("Trovato kml con piano di acquisizione più recente: "+dwnfile);
			filename = download(dwnfile);
		}
		// A failed download falls back to the newest local plan.
		if (filename==null) filename = newestLocal;
	}
	
	public String getLastKml() {
		return filename;		
	}
	
	private String checkLocalPlan() {
		File f = new File(path);
		if (!f.exists()) f.mkdirs();
		
		String last=null;
		for(File itm : f.listFiles()) {
			if (itm.isFile()) {
				// Matching here is case-sensitive on the whole path, unlike the lower-cased match
				// against remote links.
				if (itm.getAbsolutePath().indexOf(satName)>-1) {
					if (compare(itm.getAbsolutePath(),last)>0) last = itm.getAbsolutePath();
				}
			}
		}		
		return last;
	}
	
	private long compare(String a, String b) {
		// Any non-null name ranks above null; two nulls rank equal.
		if (a==null || b==null) return a==null ? -1 : b==null ? 1 : 0; 
		a=a.toLowerCase().replaceAll(".kml", "");
		b=b.toLowerCase().replaceAll(".kml", "");
		String[] v1 = a.split("_");
		String[] v2 = b.split("_");
		// Lexical comparison of the second-to-last token: x_mp_105_9 against x_mp_098_9 compares
		// 105 with 098 and returns a positive value. Names without an underscore compare as equal.
		if (v1.length>1 && v2.length>1) return v1[v1.length-2].compareTo(v2[v2.length-2]);
		else return a==null ? -1 : b==null ? 1 : 0;
	}
	
	private List<String> checkAvailablePlan() {
		String urlPath = site+"/web/sentinel/missions/sentinel-1/observation-scenario/acquisition-segments";
		String key1 = "sentinel-1a_mp";
		String key2 = "sentinel-1b_mp";
		if (satName.toLowerCase().startsWith("sentinel-2")) {
			urlPath = site+"/web/sentinel/missions/sentinel-2/acquisition-plans";
			key1 = "sentinel-2a_mp";
			key2 = "sentinel-2b_mp";
		}
		
		ArrayList<String> ret = new ArrayList<String>();
		try {
			URL url = new URL(urlPath);
			URLConnection con = url.openConnection();
			StringBuilder buf = new StringBuilder();
			try (Reader r = new InputStreamReader(con.getInputStream())) {
				while (true) {
				    int ch = r.read();
				    if (ch < 0) break;
				    buf.append((char) ch);
				}
			}
			String str = buf.toString();
			// Splitting on spaces and > isolates attributes such as href="/path". The text after
			// the first = is taken as a site-relative path and prefixed with site.
			String[] ris = str.split(" |>");
			for (String itm : ris) {
				if (itm.toLowerCase().startsWith("href")) {
					if (itm.toLowerCase().indexOf(key1)>-1 || itm.toLowerCase().indexOf(key2)>-1) {
						String doc = site+itm.split("=")[1].replaceAll("\"", "");
						ret.add(doc);						
					}
				}
			}
		}
		catch(Exception e) { e.printStackTrace();}

		// Network or parse failures are printed and leave the list empty or partial.
		return ret;
	}
	
	private String download(String urldownload) {
		Log.debug("Download di: "+urldownload);
		
		String ret = null;
		String[] splt = urldownload.toLowerCase().replaceAll(".kml","").split("_");
		try
		{
			URL url = new URL(urldownload);
			URLConnection c = url.openConnection();
			InputStreamReader isr = new InputStreamReader(c.getInputStream());
			BufferedReader br = new BufferedReader(isr);
			// The saved name is satName plus the last two underscore tokens without .kml, so
			// compare ranks the local copy by the same token as the remote name.
			File outFile = new File(path+"/"+satName+"_"+splt[splt.length-2].toUpperCase()+"_"+splt[splt.length-1].toUpperCase());
			try (br; BufferedWriter writer = new BufferedWriter(new FileWriter(outFile))) {
				String currentLine = "";
				while ((currentLine = br.readLine()) != null) 
				{
					writer.write(currentLine);
					writer.newLine();
				}
			}
			ret = outFile.getAbsolutePath();
		  	Log.debug("Download eseguito in: "+ret);
		}
		catch (Exception ex) 
		{
			Log.exception(ex.getMessage(), ex);
			ex.printStackTrace();
		} 
		// Null on failure, which makes the constructor fall back to the local plan.
		return ret;
	}

	
}
