/*
 * Lazily creates one shared table of TLE records keyed by string; construction sets the TLE path,
 * fills the table with a SatDataLoader and, when a local TLE file exists, waits for loading to
 * finish.
 */
package calnoZa.utilities;

import java.io.File;
import java.util.Hashtable;

public class SatReader {
	private Hashtable<String, TLE> tleHash;
	private static SatReader instance = null;
	
	private SatReader() {
		String sysProp;
		// An unset property gives the relative path "data/tle/"; otherwise the path sits under the
		// property's directory.
		if ((sysProp = System.getProperty("nfs.data.download")) == null) {
			TLEDownloader.setLocalPath("data/tle/");
		} else {
			TLEDownloader.setLocalPath(sysProp + "/data/tle/");
		}
		
		tleHash = new Hashtable<>();
		SatDataLoader satLoader = new SatDataLoader(tleHash);
		satLoader.run();

		// When local TLE data is present, wait until the loader has finished
		TLEDownloader download = new TLEDownloader();
		if ((new File(TLEDownloader.getLocalPath())).exists() &&
				(new File(download.getTleFilePath(0))).exists()) {
			// Polls every 50 ms, and any exception from the sleep is ignored.
			while (!satLoader.isDone()) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {}
			}
		}
		
		instance = this;
	}
	
	public static SatReader getDefault() {
		if (instance == null)
			instance = new SatReader();
		
		return instance;
	}
	
	public Hashtable<String, TLE> getTleHash() {
		return tleHash;
	}
	

}
