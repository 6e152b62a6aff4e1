package org.ralvano.orbits.sat.arealib;

public class AreaUtil {

	public static boolean containConcave(SimplePoint[] pnts, SimplePoint pnt)
	{
	    boolean ret = false;
	    
	    //crossing algorithm, count the intersection point with horizontal line. odd is inside
	    int intersection = 0;
		if (pnts.length>1)
		{	
			SimplePoint p1 = pnts[0]; 
			SimplePoint p2; 
			for (int i = 1; i < pnts.length; i++)
			{ 
				p2 = pnts[i]; 
				if (pnt.y > Math.min(p1.y, p2.y)) 
					if (pnt.y <= Math.max(p1.y, p2.y)) 
						if (pnt.x <= Math.max(p1.x,p2.x))
						{ 
							// For a vertical edge this divides by zero, so the p1.x == p2.x test
							// decides that case instead.
							double xvalue=(pnt.y-p1.y)*(p2.x-p1.x)/(p2.y-p1.y)+p1.x; 
							if ((p1.x == p2.x) || (pnt.x < xvalue))
							{
								intersection ++;
							}
						} 
				p1 = p2; 
		    } 
			// An inside point also prints the point and every vertex to standard output.
			if (intersection % 2 !=0) 
			{ 
				System.out.println("p: "+pnt.x +" "+pnt.y);
				for (int i = 0; i < pnts.length; i++)
				{
					System.out.println("p"+i+": "+pnts[i].x+" "+pnts[i].y);
				}
				ret=true; 
			}		
		}
		 
		return ret;
	}

	public static boolean containConvex(SimplePoint[] pnts, SimplePoint pnt)
	{
	    boolean ret = false;
	    double s;
	    
	    /*
	     * Area1(0,0), Area2(1,0), Area3(1,1) => AreaError!
   	     * (y2 – y1)(x3 – x1) – (x2 – x1)(y3 – y1) > 0    (clockwise growing)
         * (y2 – y1)(x3 – x1) – (x2 – x1)(y3 – y1) < 0    (anticlockwise growing)
	     * */	    
	    
		if (pnts.length>1)
		{	
			ret =true;
			// The point is inside only if it lies strictly on one side of every edge; a point on
			// an edge counts as outside.
			for (int i = 1; i < pnts.length; i++)
			{  
				//clockwise growing
				s= (pnt.y-pnts[i-1].y)*(pnts[i].x-pnts[i-1].x)-(pnt.x-pnts[i-1].x)*(pnts[i].y-pnts[i-1].y);
				if (s>=0)
				{
					ret=false;
					break;
				}
		    } 
		} 
		return ret;
	}

	/**
	 * true, if one of the two convex areas contain a point of another area.
	 */
	public static boolean intersectArea(SimplePoint[] area1, SimplePoint[] area2)
	{
	    // Polygons that cross without either one holding a vertex of the other are reported as not
	    // intersecting.
	    boolean ret = false;
	    
		for (int i = 0; i < area1.length; i++)
		{  
			//if the side are concordant, no area intersection, so if contain, they intersect
			if (containConvex(area2, area1[i])) 
			{
				return true;
			}	
	    }
		for (int i = 0; i < area2.length; i++)
		{  
			if (containConvex(area1, area2[i])) 
			{
				return true;
			}
	    }
		return ret;
	}  
}
