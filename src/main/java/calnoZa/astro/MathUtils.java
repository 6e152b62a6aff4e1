/*
 * Plain loops over double arrays that take their lengths from the first argument, so any second
 * vector must be at least as long as the first.
 */
package calnoZa.astro;

/**
 * Vector and matrix helpers on double arrays.
 */
public class MathUtils {

	public static double[][] transpose(double[][] a) {
		// Sizes come from the first row, so every row must be that long.
		double[][] ret = new double[a[0].length][a.length];
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[0].length; j++) {
				ret[j][i] = a[i][j];
			}
		}
		return ret;
	}

	public static double norm(double[] a) {
		return Math.sqrt(dot(a, a));
	}

	public static double dot(double[] a, double[] b) {
		double ret = 0;
		for (int i = 0; i < a.length; i++) {
			ret += a[i] * b[i];
		}
		return ret;
	}

	public static double[] cross(double[] a, double[] b) {
		// Only the first three components of each vector are read.
		return new double[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
	}

	public static double[] UnitVector(double[] a) {
		// A zero vector gives a norm of 0 and NaN components.
		double n = norm(a);
		double[] ret = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			ret[i] = a[i] / n;
		}
		return ret;
	}

	public static double[] mult(double[][] a, double[] b) {
		double[] ret = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			// Each row is dotted with b, so the row length sets how many components of b are used.
			ret[i] = dot(a[i], b);
		}
		return ret;
	}

	public static double[] add(double[] a, double[] b) {
		double[] ret = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			ret[i] = a[i] + b[i];
		}
		return ret;
	}
}
