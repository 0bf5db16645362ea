/*
 * Holds a place id and name, defaulting to 0 and an empty string.
 */
package com.synovik.wrist;

public class ThirdPlace {
	public long	   placeid;
	public String    placename;
	
	public ThirdPlace() {
		placeid = 0;
		placename = "";
	}
}
