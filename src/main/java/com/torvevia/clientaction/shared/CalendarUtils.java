package com.torvevia.clientaction.shared;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Locale helpers for the scheduling and client calendars: the date pattern, the clock type, the
 * hour shown for a time of day, and the date built back from the calendar's fields.
 */
public class CalendarUtils {

	private static final String DEFAULT_PATTERN = "dd/MM/yyyy";

	/**
	 * Gets the numeric date pattern of a locale. The locale's short date pattern is used, with
	 * the year widened to four digits and single-letter day and month fields to two, so every
	 * date has the same length. Text before the first field and after the last one (such as a
	 * trailing "." or era suffix) is dropped, so a formatted date begins and ends with a field.
	 * A locale without a pattern-based format gets dd/MM/yyyy.
	 */
	public static String getDateFormatPattern(Locale locale) {
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		if(!(format instanceof SimpleDateFormat))
			return DEFAULT_PATTERN;
		String shortPattern = ((SimpleDateFormat)format).toPattern();
		StringBuffer buffer = new StringBuffer();
		boolean quoted = false;
		int first = -1;
		int last = 0;
		int i = 0;
		while(i < shortPattern.length()) {
			char c = shortPattern.charAt(i);
			if(c == '\'' || quoted || (c != 'y' && c != 'd' && c != 'M')) {
				if(c == '\'')
					quoted = !quoted;
				buffer.append(c);
				i++;
				continue;
			}
			int end = i;
			while(end < shortPattern.length() && shortPattern.charAt(end) == c)
				end++;
			int count = end - i;
			if(c == 'y')
				count = 4;
			else if(count == 1)
				count = 2;
			if(first < 0)
				first = buffer.length();
			for(int j = 0; j < count; j++)
				buffer.append(c);
			last = buffer.length();
			i = end;
		}
		if(first < 0)
			return DEFAULT_PATTERN;
		return buffer.substring(first, last);
	}

	/**
	 * Tells whether a locale shows time on a 24 hour clock. The locale's short time pattern is
	 * read: an H or k field outside quotes means a 24 hour clock, anything else a 12 hour clock.
	 */
	public static boolean doesLocaleUse24HourClock(Locale locale) {
		DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		if(!(format instanceof SimpleDateFormat))
			return false;
		String timePattern = ((SimpleDateFormat)format).toPattern();
		boolean quoted = false;
		for(int i = 0; i < timePattern.length(); i++) {
			char c = timePattern.charAt(i);
			if(c == '\'')
				quoted = !quoted;
			else if(!quoted && (c == 'H' || c == 'k'))
				return true;
		}
		return false;
	}

	/**
	 * Converts an hour of the day (0 to 23) into the two-digit hour listed for a locale: "00" to
	 * "23" on a 24 hour clock, "01" to "12" on a 12 hour clock (midnight and noon show "12").
	 */
	public static String getLocaleAdjustedHourString(int hourOfDay, Locale locale) {
		int hour = hourOfDay;
		if(!doesLocaleUse24HourClock(locale)) {
			hour = hourOfDay % 12;
			if(hour == 0)
				hour = 12;
		}
		if(hour < 10)
			return new StringBuffer().append("0").append(String.valueOf(hour)).toString();
		return String.valueOf(hour);
	}

	/**
	 * Builds a date from the calendar's fields: the date string is parsed with the pattern in
	 * the time zone, then the hour and minute are set, with seconds and milliseconds at zero. On
	 * a 12 hour clock the hour (1 to 12) is in the afternoon when amPm is "PM" (any case).
	 *
	 * @return the date, or <code>null</code> if the date, hour or minute cannot be read
	 */
	public static Date constructDateTime(String date, String pattern, String hour, String minute,
			String amPm, boolean show24HourClock, TimeZone tz) {
		if(date == null || pattern == null || hour == null || minute == null)
			return null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setTimeZone(tz);
			Date day = format.parse(date.trim());
			int hourOfDay = Integer.parseInt(hour.trim());
			if(!show24HourClock)
				hourOfDay = hourOfDay % 12 + ("PM".equalsIgnoreCase(amPm) ? 12 : 0);
			GregorianCalendar cal = new GregorianCalendar(tz);
			cal.setTime(day);
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, Integer.parseInt(minute.trim()));
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		} catch (ParseException e) {
			// An unreadable field gives no date rather than a guessed one.
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
