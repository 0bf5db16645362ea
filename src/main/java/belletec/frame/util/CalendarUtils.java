/*
 * Calendar helpers that work at day precision: every Calendar built here starts cleared, uses the
 * shared firstDayOfWeek and has its time of day zeroed. getCalendar and setTimeInMillis normalise
 * timestamps, and copyCalendar, getMonthCalendar, getWeekCalendar and both difference methods
 * build on them. The difference methods count months or weeks by stepping one calendar toward the
 * other one unit at a time.
 */
package belletec.frame.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**   
 * 类名称：CalendarUtils. 
 */

public class CalendarUtils {
	/**
	 * Changing this affects calendars created afterwards and the week starts used by
	 * getDiffWeek4Calendar; Calendar.SUNDAY is 1 and MONDAY 2.
	 */
	public static int firstDayOfWeek = Calendar.SUNDAY;

	/**<pre>
	 * 清除小时及以下的单位
	 */
	public static Calendar clearTime(Calendar calendar) {
		// Sets the 24-hour field, so afternoon times also become midnight; the same calendar is
		// changed and returned.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public static Calendar copyCalendar(Calendar calendar) {
		// The copy goes through the timestamp, so time of day is dropped and firstDayOfWeek is
		// reset to the shared value.
		return getCalendar(calendar.getTimeInMillis());
	}

	public static Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		// clear() blanks every field first, so the set calls in getCalendar(int, int, int) start
		// from an empty date rather than the current moment.
		calendar.clear();
		calendar.setFirstDayOfWeek(firstDayOfWeek);
		return calendar;
	}

	public static Calendar getCalendar(int year, int month, int date) {
		Calendar calendar = getCalendar();
		calendar.set(Calendar.YEAR, year);
		// month is zero-based as in Calendar.MONTH, so 0 is January and 11 is December.
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, date);
		return calendar;
	}

	/**<pre>
	 * 根据毫秒级时间戳获取Calendar
	 */
	public static Calendar getCalendar(long timeInMillis) {
		return setTimeInMillis(getCalendar(), timeInMillis);
	}

	@SuppressLint("SimpleDateFormat")
	public static DateFormat getDateFormat(String pattern) {
		return new SimpleDateFormat(pattern);
	}

	/**<pre>
	 * 根据年月判断calendar与time之间差别有多少月（calendar相对于time，负数：之前）
	 */
	public static int getDiffMonth4Calendar(long time, Calendar calendar) {
		Calendar differ = getCalendar(time);
		// Both sides move to day 1 of their month so only year and month count. If calendar lies
		// two months before time, cmp is smaller, the loop adds a month twice and the result is
		// -2; one month after gives 1.
		differ.set(Calendar.DATE, 1);
		Calendar cmp = copyCalendar(calendar);
		cmp.set(Calendar.DATE, 1);
		int result = 0;
		if (cmp.compareTo(differ) < 0) {
			while (cmp.compareTo(differ) < 0) {
				result--;
				cmp.add(Calendar.MONTH, 1);
			}
		} else {
			while (cmp.compareTo(differ) > 0) {
				result++;
				cmp.add(Calendar.MONTH, -1);
			}
		}
		return result;

	}

	public static int getDiffWeek4Calendar(long time, Calendar calendar) {

		Calendar differ = getCalendar(time);
		// This moves back to the first day of the week. With SUNDAY (1) and a Wednesday (4), it
		// adds -3; with MONDAY (2) and a Sunday (1), it adds -6.
		differ.add(Calendar.DAY_OF_WEEK, -((differ.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
		Calendar cmp = copyCalendar(calendar);
		cmp.add(Calendar.DAY_OF_WEEK, -((cmp.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));

		int result = 0;
		// Same stepping as getDiffMonth4Calendar but between week starts: a calendar in the week
		// after time's week gives 1, one two weeks earlier gives -2.
		if (cmp.compareTo(differ) < 0) {
			while (cmp.compareTo(differ) < 0) {
				result--;
				cmp.add(Calendar.WEEK_OF_YEAR, 1);
			}
		} else {
			while (cmp.compareTo(differ) > 0) {
				result++;
				cmp.add(Calendar.WEEK_OF_YEAR, -1);
			}
		}
		return result;

	}

	/**<pre>
	 * 根据月差量获取某月的Calendar
	 */
	public static Calendar getMonthCalendar(int diffMonth, long time) {
		Calendar calendar = getCalendar(time);
		// Calendar.add carries across years and clamps the day: -1 from a January gives the
		// previous December, and +1 from the 31st of a month lands on the 30th when the next month
		// has 30 days.
		calendar.add(Calendar.MONTH, diffMonth);
		return calendar;
	}

	public static Calendar getTodayCalendar() {
		return getCalendar(System.currentTimeMillis());
	}

	public static Calendar getWeekCalendar(int diffWeek, long time) {
		Calendar calendar = getCalendar(time);
		calendar.add(Calendar.WEEK_OF_YEAR, diffWeek);
		return calendar;
	}

	public static void printCalendar(String tip, Calendar calendar) {
		// The month is printed zero-based, so January shows as 0.
		System.out.println(tip + ">>>" + calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DATE));
	}

	public static boolean sameDay(Calendar calendar, int year, int month, int date) {
		return calendar != null && calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.DATE) == date;
	}

	public static boolean sameDay(Calendar calendar, Calendar calendar2) {
		return calendar != null && calendar2 != null &&
				calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
				calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
				calendar.get(Calendar.DATE) == calendar2.get(Calendar.DATE);
	}

	public static Calendar setTimeInMillis(Calendar calendar, long timeInMillis) {
		calendar.setTimeInMillis(timeInMillis);
		return clearTime(calendar);
	}
}
