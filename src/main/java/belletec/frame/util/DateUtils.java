/*
 * Checks built from numbers or strings against the current moment, parsed with SimpleDateFormat in
 * the default time zone; any parse failure is printed and the method returns false.
 */
package belletec.frame.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**   
 * 类名称：DateUtils.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
	public static boolean dateCheck(int year, int month, int day) {
		// Formatting and re-parsing now with a day-only pattern gives midnight today, so any day
		// from today on passes. month is one-based here, as the MM pattern expects: 3 is March.
		DateFormat format = getDateFormat("yyyy-MM-dd");
		try {
			Date today = format.parse(format.format(new Date()));
			if (format.parse(year + "-" + month + "-" + day).getTime() >= today.getTime())
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static DateFormat getDateFormat(String pattern) {
		return new SimpleDateFormat(pattern);
	}

	public static boolean isAfterToday(int year, int month, int day, int hour, int minute) {
		DateFormat format = getDateFormat("yyyy-MM-dd HH:mm");
		try {
			// True only when the given minute is strictly later than now; seconds are zero.
			if (format.parse(year + "-" + month + "-" + day + " " + hour + ":" + minute).getTime() > System.currentTimeMillis())
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isToday(int year, int month, int day) {
		return isToday(year + "-" + month + "-" + day);
	}

	public static boolean isToday(String date) {
		DateFormat format = getDateFormat("yyyy-MM-dd");
		try {
			Date today = format.parse(format.format(new Date()));
			// The string must begin in year-month-day form; a parse error gives false.
			if (format.parse(date).getTime() == today.getTime())
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isToday(Date date) {
		return isToday(getDateFormat("yyyy-MM-dd").format(date));
	}
}
