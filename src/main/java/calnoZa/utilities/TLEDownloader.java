package calnoZa.utilities;

/**
 * Names the TLE files kept under the local path.
 */
public class TLEDownloader {
	private static String localPath = "data/tle/";
	private static String[] fileNames = {"resource.txt"};

	public static void setLocalPath(String path) {
		localPath = path;
	}

	public static String getLocalPath() {
		return localPath;
	}

	public int getTleFileCount() {
		return fileNames.length;
	}

	public String getTleFilePath(int i) {
		return localPath + fileNames[i];
	}
}
