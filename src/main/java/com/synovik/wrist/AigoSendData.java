/*
 * Holds one command as a byte buffer, 10 bytes by default; copyData fills it from a source array
 * and isSame checks a candidate against it byte by byte.
 */
package com.synovik.wrist;

public class AigoSendData {

	public byte cmddata[] = new byte[10];
	
	public void copyData(byte[] value) {
		
		// A 10-byte source is written into the current array; any other non-empty length gets a
		// fresh array of that length, and an empty source changes nothing.
		if (value.length == 10) {
			for (int i = 0; i < 10; i++) {
				cmddata[i] = value[i];
			}
		} else if (value.length > 0) {
			cmddata = new byte[value.length];
			for (int i = 0; i < value.length; i++) {
				cmddata[i] = value[i];
			}
		}
		
	}

	public boolean isSame(byte[] value) {
		
		// Different lengths, or two empty arrays, count as not the same.
		if ((value.length == cmddata.length) && (value.length > 0)) {
		
			for (int i = 0; i < value.length; i++) {
				if (cmddata[i] != value[i]) 
					return false;
			}
			
			return true;
		}
		else
			return false;
	
	}

}
