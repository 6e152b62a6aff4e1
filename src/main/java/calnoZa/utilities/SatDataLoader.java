package calnoZa.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;

import org.ralvano.lib.utilities.Log;

/**
 * Reads the local TLE files into a table keyed by the trimmed satellite name.
 */
public class SatDataLoader implements Runnable {
	private Hashtable<String, TLE> tleHash;
	private boolean done = false;

	public SatDataLoader(Hashtable<String, TLE> hash) {
		tleHash = hash;
	}

	public void run() {
		TLEDownloader download = new TLEDownloader();
		for (int i = 0; i < download.getTleFileCount(); i++) {
			File f = new File(download.getTleFilePath(i));
			if (!f.exists()) continue;
			try (BufferedReader br = new BufferedReader(new FileReader(f))) {
				String name;
				// Each satellite is a name line followed by its lines 1 and 2.
				while ((name = br.readLine()) != null) {
					String l1 = br.readLine();
					String l2 = br.readLine();
					if (name.trim().isEmpty() || l1 == null || l2 == null) continue;
					tleHash.put(name.trim(), new TLE(name.trim(), l1.trim(), l2.trim()));
				}
			} catch (Exception ex) {
				Log.exception("Error reading " + f, ex);
			}
		}
		done = true;
	}

	public boolean isDone() {
		return done;
	}
}
