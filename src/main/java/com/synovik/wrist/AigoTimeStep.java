/*
 * Holds one timestamped step count (date, hour, minute, steps) with copy, comparison, a validity
 * check and conversion to a java.util.Date.
 */
package com.synovik.wrist;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AigoTimeStep {

	public int year, month, day;
	public int hour, minute, steps;
	
	public void copyFromOther(AigoTimeStep src) {
		year = src.year;
		month = src.month;
		day =  src.day;
		hour = src.hour;
		minute = src.minute;
		steps = src.steps;	
		
	}

	/**
	 * Compares the time fields only; steps is ignored, so two records for the same minute with
	 * different counts are the same.
	 */
	public boolean isSame(AigoTimeStep src) {
		
		if (year != src.year)
			return false;
		
		if (month != src.month)
			return false;
		
		if (day != src.day)
			return false;
		
		if (hour != src.hour)
			return false;
		
		if (minute != src.minute)
			return false;
		
		return true;
	}
	
	public boolean isValid() {
		
		// Needs year, month, day and steps of at least 1 and non-negative hour and minute, with no
		// upper bounds; a zero-step record is invalid.
		if ((year >= 1) && (month >= 1) && (day >= 1) &&
				(hour >= 0) && (minute >= 0) && 
				(steps >= 1))
			return true;
		else
			return false;
		
	}

	public Date toDate() {
		Date temp = null;

		// Fields go through a text round trip, e.g. month 3, day 7, hour 9, minute 5 format as
		// "03-07 09:05"; lenient parsing rolls out-of-range values over, and a failed parse
		// returns null.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		String timestr = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
				year, month, day, hour, minute);
		
		try {
			temp = formatter.parse(timestr);

		} catch (ParseException e) {
			e.printStackTrace();

		}

		return temp;
	}
	
	
}
