/*
 * Fixes the parameters of each mode: a description, x and y resolution, cx, cy and minimum and
 * maximum AOI coordinates, all read through getters; UNDEFINED zeroes every number.
 */
package enumerations;

public enum FPGAModes {
	QVGA ("QVGA", 320, 240, 64, 64, 14, 14, 239, 223),
	VGA  ("VGA" , 640, 480, 128, 128, 7, 7, 279, 231),
	UNDEFINED("Undefined",0,0,0,0,0,0,0,0);
	
	private final long xRes;
	private final long yRes;
	private final int cx;
	private final int cy;
	private final int minAOIx, minAOIy, maxAOIx, maxAOIy;
	private final String description;

	/**
	 * Arguments map to fields by name despite the shuffled assignment order, e.g. QVGA gets
	 * minAOIx 14, minAOIy 14, maxAOIx 239, maxAOIy 223.
	 */
	FPGAModes(String description, long xRes, long yRes,int cx, int cy, int minAOIx, int minAOIy, int maxAOIx, int maxAOIy) {
		this.xRes = xRes;
		this.yRes = yRes;
		this.cx = cx;
		this.cy = cy;
		this.minAOIx = minAOIx;
		this.maxAOIy = maxAOIy;
		this.minAOIy = minAOIy;
		this.maxAOIx = maxAOIx;
		this.description = description;
	}
	
	public long getYres() {return this.yRes;}
	public long getXres() {return this.xRes;}
	public int getCx() {return cx;}
	public int getCy() {return cy;}
	public int getMinAOIx() {return minAOIx;}
	public int getMinAOIy() {return minAOIy;}
	public int getMaxAOIx() {return maxAOIx;}
	public int getMaxAOIy() {return maxAOIy;}
	/**
	 * For example "VGA [640,480]".
	 */
	public String toString() {return this.description+" ["+this.xRes+","+this.yRes+"]";}

}
