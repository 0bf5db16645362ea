/*
 * Holds a member id, step count and join time; CopyFromOther copies another instance's values into
 * its own Date.
 */
package com.synovik.wrist;

import java.util.Date;

public class MatchStepInfo {
	public long memberid = 0; 
	public long step = 0; 
	public Date jointime = new Date(); 
	
	public void CopyFromOther(MatchStepInfo from){
		this.memberid = from.memberid; 
		this.step = from.step; 
		this.jointime.setTime(from.jointime.getTime()); 
	}
}
