package calnoZa.utilities;

/**
 * A satellite's two-line element set under its name.
 */
public class TLE {
	private String satName;
	private String line1;
	private String line2;

	public TLE(String name, String l1, String l2) {
		satName = name;
		line1 = l1;
		line2 = l2;
	}

	public String getSatName() {
		return satName;
	}

	public String getLine1() {
		return line1;
	}

	public String getLine2() {
		return line2;
	}
}
