/*
 * Date helpers built on Date, Calendar and TimeUnit: day differences, day-level comparisons, night
 * and day tests by hour, parsing, and calendars using Monday-first weeks with a four-day minimum
 * first week. One static Calendar, created when the class loads, is shared by isNightTime,
 * isDayTime and areDatesEqual. Those methods are synchronized on the class, so their setTime and
 * get calls cannot interleave. The before and after comparisons count whole days of epoch
 * milliseconds. areDatesEqual and isSameYear read fields from a default-zone calendar instead.
 */
package com.obrilio.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class DateTimeUtils {
	
	private static Calendar calendar = getCalendarInstance();
	
	/**
	 * A positive difference rounds up to whole days: 25 hours becomes 48 hours, which is 2 days,
	 * while 24 hours stays 1 day. Any part under an hour is dropped first by toHours. A negative
	 * difference is not rounded up, and toDays truncates toward zero, so -25 hours gives -1.
	 */
	public static int differenceInDaysIgnoreTime(Date date1, Date date2) {
		long msTicks1 = date1.getTime();
		long msTicks2 = date2.getTime();
		long msDiff = msTicks2 - msTicks1;

		long hours = TimeUnit.MILLISECONDS.toHours(msDiff);
		hours = roundHours(hours);
		long days = TimeUnit.HOURS.toDays(hours);
		return (int) days;
	}

	/**
	 * Lifts hours to the next multiple of 24 only when the remainder is positive. A negative hours
	 * value has a remainder of zero or less, so it is returned unchanged.
	 */
	private static long roundHours(long hours) {
		long more = hours % 24;
		
		if(more > 0) {
			long over = 24 - more;
			return hours + over;
		}
		return hours;
	}

	/**
	 * Truncates toward zero: 47 hours gives 1 and -47 hours gives -1. The result is positive when
	 * date2 is later.
	 */
	public static int differenceInDays(Date date1, Date date2) {
		long msTicks1 = date1.getTime();
		long msTicks2 = date2.getTime();
		long msDiff = msTicks2 - msTicks1;
		long days = TimeUnit.MILLISECONDS.toDays(msDiff);
		return (int) days;
	}
	
	public static Date dateFromUnixTime(long unixSeconds) {
		// Converts seconds to milliseconds, so 1 becomes 1000.
		return new Date(unixSeconds * 1000);
	}
	
	public static synchronized boolean isNightTime(Date date) {
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		
		// True for hours 22, 23 and 0 through 4. isDayTime covers exactly 5 through 21, so the two
		// tests are complements.
		return (hour > 21) || (hour < 5);
	}
	
	public static synchronized boolean isNightTimeNow() {
		return isNightTime(new Date());
	}
	
	public static synchronized boolean isDayTime(Date date) {
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		
		return (hour >= 5) && (hour <= 21);
	}
	
	public static synchronized boolean isDayTimeNow() {
		return isDayTime(new Date());
	}
	
	/**
	 * Any exception, including one from a null string, a null format or unparseable text, makes
	 * this return null.
	 */
	public static Date fromString(String string, SimpleDateFormat dateFormat) {
		try {
			return dateFormat.parse(string);
		} catch (Exception ex) {
			return null;
		}
	}
	
	public static Calendar getCalendarInstance() {
		return getCalendarInstance(new Date());
	}
	
	public static Date getTodayDate() {
		Calendar cal = DateTimeUtils.getCalendarInstance(new Date());
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// Rebuilds today's date from its year, month and day at 00:00:00, which gives local
		// midnight.
		GregorianCalendar gCal = new GregorianCalendar(year, month, day, 0, 0, 0);
		return gCal.getTime();
	}

	public static Calendar getCalendarInstance(Date date) {
		Calendar cal = Calendar.getInstance();
		// Monday-first weeks, with week 1 being the first week that has at least four days, which
		// is the ISO 8601 week rule.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.setMinimalDaysInFirstWeek(4);
		cal.setTime(date);
		return cal;
	}

	/**
	 * The day number is milliseconds divided by 86,400,000, so two times on the same UTC day
	 * compare as equal.
	 */
	public static boolean isDateBefore(Date date1, Date date2) {
		long days1 = TimeUnit.MILLISECONDS.toDays(date1.getTime());
		long days2 = TimeUnit.MILLISECONDS.toDays(date2.getTime());
		return days1 < days2;
	}
	
	public static boolean isDateAfter(Date date1, Date date2) {
		long days1 = TimeUnit.MILLISECONDS.toDays(date1.getTime());
		long days2 = TimeUnit.MILLISECONDS.toDays(date2.getTime());
		return days1 > days2;
	}
	
	public static boolean isDateAfterOrEqual(Date date1, Date date2) {
		long days1 = TimeUnit.MILLISECONDS.toDays(date1.getTime());
		long days2 = TimeUnit.MILLISECONDS.toDays(date2.getTime());
		return days1 >= days2;
	}

	public static boolean isDateBeforeOrEqual(Date date1, Date date2) {
		long days1 = TimeUnit.MILLISECONDS.toDays(date1.getTime());
		long days2 = TimeUnit.MILLISECONDS.toDays(date2.getTime());
		return days1 <= days2;
	}
	
	/**
	 * Compares year, month and day as the shared default-zone calendar reads them, ignoring the
	 * time of day.
	 */
	public static synchronized boolean areDatesEqual(Date date1, Date date2) {
		calendar.setTime(date1);
		int year1 = calendar.get(Calendar.YEAR);
		int month1 = calendar.get(Calendar.MONTH);
		int day1 = calendar.get(Calendar.DAY_OF_MONTH);
		
		calendar.setTime(date2);
		int year2 = calendar.get(Calendar.YEAR);
		int month2 = calendar.get(Calendar.MONTH);
		int day2 = calendar.get(Calendar.DAY_OF_MONTH);
		
		return (year1 == year2) && (month1 == month2) && (day1 == day2);
	}
	
	/**
	 * Ties on the day number return date2, and max below does the same.
	 */
	public static Date min(Date date1, Date date2) {
		boolean date1IsLessThanDate2 = isDateBefore(date1, date2);
		return date1IsLessThanDate2 ? date1 : date2;
	}
	
	public static Date max(Date date1, Date date2) {
		boolean date1IsGreaterThanDate2 = isDateAfter(date1, date2);
		return date1IsGreaterThanDate2 ? date1 : date2;
	}
	
	public static Date addDays(Date date, int daysToAdd) {
		Calendar cal = DateTimeUtils.getCalendarInstance(date);
		// Adding to DAY_OF_MONTH carries into the month and year, so January 31 plus 1 gives
		// February 1.
		cal.add(Calendar.DAY_OF_MONTH, daysToAdd);
		return cal.getTime();
	}
	
	public static boolean isSameYear(Date date1, Date date2) {
		Calendar cal1 = DateTimeUtils.getCalendarInstance(date1);
		Calendar cal2 = DateTimeUtils.getCalendarInstance(date2);
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
	}
	
	public static boolean isSameYearAsNow(Date date) {
		return isSameYear(new Date(), date);
	}
}
