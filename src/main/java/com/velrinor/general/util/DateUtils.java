/*
 * Formats timestamps and durations: formatDate extracts a pattern with getDateValue, parses the
 * date with a fixed pattern, and reformats it, while formatTime splits milliseconds into units.
 */
package com.velrinor.general.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static final long SECOND = 1000;
	public static final long MINUTE = 60 * SECOND;
	public static final long HOUR = 60 * MINUTE;
	public static final long DAY = 24 * HOUR;

	public static String formatDate(String pattern, String date) {
		String dateToShow = "";
		pattern = getDateValue(pattern);

		try {
			// A date that does not parse yields an empty string after the stack trace is printed.
			Date d = convertTimeStampToDate("yyyy-MM-dd'T'HH:mm:ss", date);
			dateToShow = convertDateToString(d, pattern);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateToShow;
	}

	public static String convertDateToString(Date date, String dateFormatString) {
		return new SimpleDateFormat(dateFormatString).format(date);
	}

	public static String getDateValue(String value) {
		// Skips one character after the first "(" and one before the last ")"; for example,
		// "date('dd MM')" gives "dd MM".
		return value.substring(value.indexOf("(") + 2, value.lastIndexOf(")") - 1);
	}

	public static Date convertTimeStampToDate(String dateFormatString, String dateValue) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(dateFormatString);
		return format.parse(dateValue);
	}

	/**
	 * For example, 90061000 ms gives "1d 1h 1m 1s " with a trailing space, and days are never
	 * wrapped.
	 */
	public static String formatTime(long time) {
		long secondsLeft = (time / SECOND) % 60;
		long minutesLeft = ((time / SECOND) / 60) % 60;
		long hoursLeft = (((time / SECOND) / 60) / 60) % 24;
		long daysLeft = (((time / SECOND) / 60) / 60) / 24;

		String daysText = daysLeft + "d ";
		String hoursText = hoursLeft + "h ";
		String minutesText = minutesLeft + "m ";
		String secondsText = secondsLeft + "s ";

		return daysText + hoursText + minutesText + secondsText;
	}
}
