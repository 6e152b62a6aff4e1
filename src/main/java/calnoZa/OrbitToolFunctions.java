/*
 * Finds where lines of sight from a satellite meet the Earth and returns a near and a far point
 * for each call, plus a helper for quadrant-aware angles. getSurfacePoints uses solve to find each
 * point on a sphere whose radius depends on latitude, rotates it into Earth axes with M, and
 * converts it with GeoFunctions.ecef2lla_Fast. getSurfacePoint3 starts from the satellite's ECEF
 * position and uses solve3 to meet each ray with an ellipsoid. Latitude and longitude are in
 * radians; the view and direction angles are in degrees.
 */
package calnoZa;

import Jama.Matrix;

import calnoZa.astro.GeoFunctions;
import calnoZa.astro.MathUtils;

public class OrbitToolFunctions {
	public static double rad2grad= 180/Math.PI;
	public static double grad2rad= Math.PI/180;
	public static double pi_2=Math.PI/2;
	
	/**
	 * Returns the angle of the vector (den, num) in degrees, counter-clockwise from the positive
	 * den axis, in [0, 360). For example, den=1 and num=-1 gives -45+360=315, and den=-1 and
	 * num=-1 gives 45+180=225. A zero den is handled first to avoid dividing by zero.
	 */
	public static double getCCWAngle(double den, double num) {
		if (den==0) {
			if (num>0) {
				return 90;
			} else if (num==0) {
				return 0;
			} else {
				return 270;
			}
		}
		if (den>0) {
			if (num<0) {
				return 360+Math.atan(num/den)*rad2grad;
			}
			return Math.atan(num/den)*rad2grad;
		}
		if (num>0) {
			return 180+Math.atan(num/den)*rad2grad;
		}
		return 180+Math.atan(num/den)*rad2grad;
	}
	
	public static double [][] getSurfacePoints(double lat,double lon,double alt,double vAngleNear,double vAngleFar,double sAngle,double offset){
		// geodetic to geocentric latitude (ratio b/a squared)
		lat=Math.atan(Math.pow(0.9966472987101264, 2)*Math.tan(lat));
		// The radius falls linearly with the sine of the geocentric latitude, north or south,
		// starting from the same equatorial value that solve3 uses as a.
		double earthRadiusAtLat=6378136.3-21383.985799999908*Math.abs(Math.sin(lat));
		//Matrix transition
		double beta=90*grad2rad-lat;
		double gamma=-lon+180*grad2rad;
		
        double [][] M={{Math.cos(beta)*Math.cos(gamma),Math.sin(gamma),-Math.sin(beta)*Math.cos(gamma)},
        		{-Math.cos(beta)*Math.sin(gamma),Math.cos(gamma),Math.sin(beta)*Math.sin(gamma)},
        		{Math.sin(beta),0,Math.cos(beta)}};
        
        //M is matrix that rotates x of satellite to surface point.
        double alfa;
        // Turns the direction angle round (360-sAngle), adds the offset, and converts the sum to
        // radians.
        double dirAngle=(360-sAngle)*grad2rad;
        alfa=dirAngle+offset*grad2rad;
        double eta;
        // eta is measured from the local z axis, so vAngleNear=0 gives eta=pi, a ray pointing
        // straight down toward the centre.
        eta=(180-vAngleNear)*grad2rad;
        double [] ps=solve(eta,alfa,earthRadiusAtLat,alt);
		double[] pos1=mult(M,ps);
        pos1=GeoFunctions.ecef2lla_Fast(pos1);
        eta=(180-vAngleFar)*grad2rad;
        ps=solve(eta,alfa,earthRadiusAtLat,alt);
		double[] pos2=mult(M,ps);
        pos2=GeoFunctions.ecef2lla_Fast(pos2);
        double[][] ret=new double[2][3];
        ret[0]=pos1;
        ret[1]=pos2;
		return ret;
	}
	
	private static double[] solve(double eta, double alfa, double radius1,double alt){

		double u=Math.cos(alfa)*Math.sin(eta);
		double v=Math.sin(alfa)*Math.sin(eta);
		double w=Math.cos(eta);
		
		double h=alt+radius1;
		double theta=alfa;
		double q=radius1/u *Math.cos(theta);
		double c=w*q;
		// Closed-form cosine of the central angle. If the acos argument falls outside [-1, 1], the
		// result is NaN.
		double phi=(Math.sqrt(-(h*h*c*c)+(radius1*radius1*c*c)+Math.pow(c,4))+(h*radius1))/(radius1*radius1+c*c);
		phi=Math.acos(phi);
		double t=q*Math.sin(phi);
		double[] pos=new double[3];
		
		pos[0]=t*u;
		pos[1]=t*v;
		// The ray starts at (0,0,h), the satellite on the local z axis, and the point lies at
		// distance t along the direction (u,v,w).
		pos[2]=h+t*w;
		return pos;
	}

	public static double [][] getSurfacePoint3(double lat,double lon,double alt,double vAngleNear,double vAngleFar,double sAngle,double offset){
		//Matrix transition
		double beta=pi_2-lat;
		double gamma=-lon+Math.PI;
		
        double [][] M={{Math.cos(beta)*Math.cos(gamma),Math.sin(gamma),-Math.sin(beta)*Math.cos(gamma)},
        		{-Math.cos(beta)*Math.sin(gamma),Math.cos(gamma),Math.sin(beta)*Math.sin(gamma)},
        		{Math.sin(beta),0,Math.cos(beta)}};
        // The transposed rotation is inverted with Jama and then used in solve3 to turn local ray
        // directions into ECEF.
        M=MathUtils.transpose(M);
        Matrix jacMatrix=new Matrix(M);
    	Matrix jacInvMatrix=jacMatrix.inverse();
    	M=jacInvMatrix.getArray();
		double[] ecef= GeoFunctions.lla2ecef(lon, lat,alt);
 
        
        //M is matrix that rotates x of satellite to surface point.
        //now angles in ECEF
        double alfa;
        double eta=(180-vAngleNear)*grad2rad;
        double dirAngle=(360-sAngle)*Math.PI/180;
        alfa=dirAngle+offset*grad2rad;
        double[] pos1=solve3(eta,alfa,ecef,M);
        eta=(180-vAngleFar)*grad2rad;
        double[] pos2=solve3(eta,alfa,ecef,M);
        double[][] ret=new double[2][3];
        ret[0]=pos1;
        ret[1]=pos2;
		return ret;
	}
	
	private static double[] solve3(double eta, double alfa,double[]ecef, double [][]M){
		double a,b,u,v,w,a1,b1,c1,delta,t1,t2;
		u=Math.cos(alfa)*Math.sin(eta);
		v=Math.sin(alfa)*Math.sin(eta);
		w=Math.cos(eta);
		double[] vuvw=new double[3];
		vuvw[0]=u;
		vuvw[1]=v;
		vuvw[2]=w;
		vuvw=mult(M,vuvw);
		u=vuvw[0];
		v=vuvw[1];
		w=vuvw[2];
		b=6356752.3142;
		a=6378136.3;
		//needs to be solved square equation
		a1=u*u*b*b+v*v*b*b+w*w*a*a;
		b1=2*(ecef[0]*u*b*b+ecef[1]*v*b*b+ecef[2]*w*a*a);
		c1=ecef[0]*ecef[0]*b*b+ecef[1]*ecef[1]*b*b+ecef[2]*ecef[2]*a*a-a*a*b*b;
		delta=b1*b1-4*a1*c1;
		t1=(-b1+Math.sqrt(delta))/(2*a1);
		t2=(-b1-Math.sqrt(delta))/(2*a1);
		double[] pos=new double[3];
		// When a1 is positive, t2 is the smaller root, the first crossing along the ray. A
		// negative delta gives NaN.
		pos[0]=ecef[0]+t2*u;
		pos[1]=ecef[1]+t2*v;
		pos[2]=ecef[2]+t2*w;

		pos=GeoFunctions.ecef2lla_Fast(pos);
		return pos;
	}
	
	/**
	 * Multiplies only the top-left 3x3 block of a by the first three entries of b.
	 */
	public static double [] mult(double[][] a, double[] b){
		double[] c=new double[3];
		int rows=3, k=3;
		for (int i=0;i<rows;i++){
			c[i]=0;
			for (int j=0;j<k;j++){
				c[i]+=a[i][j]*b[j];
			}
		}
		return c;
	}
}
