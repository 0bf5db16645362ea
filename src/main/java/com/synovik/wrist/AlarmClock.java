/*
 * Stores an alarm time as hour and minute bytes; the initial hour 25 fails isValid until
 * setDefault or a copy sets a real time.
 */
package com.synovik.wrist;

public class AlarmClock {

	public byte alarmHour = 25;
	public byte alarmMinute = 0;

	public void copyFromOther(AlarmClock src) {
		alarmHour = src.alarmHour;
		alarmMinute = src.alarmMinute;
	}

	public boolean isValid() {
		
		if ((alarmHour >= 0) && (alarmHour < 24) && 
			(alarmMinute >= 0) && (alarmMinute < 60))
			return true;
		else
			return false;
	
	}

	public void setDefault() {
		alarmHour = 8;
		alarmMinute = 0;
		
	}

}
