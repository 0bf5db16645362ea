/*
 * Plain record of a place's id, parent id, name and level; CopyFromOther overwrites all four
 * fields from another record.
 */
package com.synovik.wrist;

public class PlaceInfo {
	
	public long placeid;
	public long parent;
	public String placename;
	public long placelevel;
  
	public PlaceInfo() {
		placeid = 0;
		parent = 0;
		placename = " ";
		placelevel = 0;
	}

	public void CopyFromOther(PlaceInfo other) {
		placeid = other.placeid;
		parent = other.parent;
		placename = other.placename;
		placelevel = other.placelevel;
	}
}
