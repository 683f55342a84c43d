package me.welretor.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/* 
 * DateUtils Utility class to format dates.
 * */
public class DateUtils {
	/**
	 * Builds relative text such as "3 days and 2 hours ago", measuring against the device clock.
	 */
	public static String getFriendlyTime(Date dateTime) {
		StringBuffer sb = new StringBuffer();
		TimeZone.getTimeZone("America/Los_Angeles");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, 0);
		// Get the current time
		Date currentGMT = c.getTime();

		// Positive for past dates. A future dateTime makes every field zero or negative, so the
		// result is "just now".
		long diffInSeconds = (currentGMT.getTime() - dateTime.getTime()) / 1000;
		// Each step takes the remainder for one unit and divides the rest down; a month is 30 days
		// and a year 12 such months. Example: 90061 s gives sec 1, min 1, hrs 1, days 1, months 0,
		// years 0, printed as "a day and an hour ago".
		long sec = (diffInSeconds >= 60 ? diffInSeconds % 60 : diffInSeconds);
		long min = (diffInSeconds = (diffInSeconds / 60)) >= 60 ? diffInSeconds % 60
				: diffInSeconds;
		long hrs = (diffInSeconds = (diffInSeconds / 60)) >= 24 ? diffInSeconds % 24
				: diffInSeconds;
		long days = (diffInSeconds = (diffInSeconds / 24)) >= 30 ? diffInSeconds % 30
				: diffInSeconds;
		long months = (diffInSeconds = (diffInSeconds / 30)) >= 12 ? diffInSeconds % 12
				: diffInSeconds;
		long years = (diffInSeconds = (diffInSeconds / 12));

		boolean isJustNow = false;

		if (years > 0) {
			if (years == 1) {
				sb.append("a year");
			} else {
				sb.append(years + " years");
			}
			// Months are appended only for six years or fewer.
			if (years <= 6 && months > 0) {
				if (months == 1) {
					sb.append(" and a month");
				} else {
					sb.append(" and " + months + " months");
				}
			}

		} else if (months > 0) {
			if (months == 1) {
				sb.append("a month");
			} else {
				sb.append(months + " months");
			}
			// Days are appended only up to six months.
			if (months <= 6 && days > 0) {
				if (days == 1) {
					sb.append(" and a day");
				} else {
					sb.append(" and " + days + " days");
				}
			}

		} else if (days >= 7) {
			long weeks = days / 7;
			long daysOnWeeks = days % 7;
			if (weeks == 1) {
				sb.append("a week");
			} else {
				sb.append(weeks + " weeks");
			}
			// Leftover days are shown only when 1 to 3, so 10 days reads "a week and 3 days" but
			// 12 days reads "a week".
			if (daysOnWeeks <= 3 && daysOnWeeks > 0) {
				if (daysOnWeeks == 1) {
					sb.append(" and a day");
				} else {
					sb.append(" and " + daysOnWeeks + " days");
				}
			}
		} else if (days > 0) {
			if (days == 1) {
				sb.append("a day");
			} else {
				sb.append(days + " days");
			}
			// Hours are appended only for 1 to 3 days.
			if (days <= 3 && hrs > 0) {
				if (hrs == 1) {
					sb.append(" and an hour");
				} else {
					sb.append(" and " + hrs + " hours");
				}
			}
		} else if (hrs > 0) {
			if (hrs == 1) {
				sb.append("an hour");
			} else {
				sb.append(hrs + " hours");
			}
			// Minutes are appended only when more than one, so a single leftover minute is not
			// shown.
			if (min > 1) {
				sb.append(" and " + min + " minutes");
			}
		} else if (min > 0) {
			if (min == 1) {
				sb.append("a minute");
			} else {
				sb.append(min + " minutes");
			}
			// Seconds are appended only when more than one.
			if (sec > 1) {
				sb.append(" and " + sec + " seconds");
			}
		} else {
			sb.append("just now");
			isJustNow = true;
		}

		// "just now" is the only text without the " ago" suffix.
		if (!isJustNow) {
			sb.append(" ago");
		}

		return (sb.toString());

	}

	/***
	 * To verify if two times are on the same day.
	 */
	public static boolean isSameDay(Date startTime, Date endTime) {
		// Compares year, month and day of month in the default time zone; hour and minute do not
		// matter.
		return ((startTime.getYear() == endTime.getYear())
				&& (startTime.getMonth() == endTime.getMonth()) && (startTime
				.getDate() == endTime.getDate()));
	}

	/**
	 * be careful, we use the java device time which can be wrong
	 * 
	 * @param other
	 * @return true if other date is in the past
	 */
	public static boolean isInPast(Date other) {
		long lother = other.getTime();
		long lnow = Calendar.getInstance().getTime().getTime();
		// Strictly before now; a date equal to the current millisecond is not in the past.
		return (lother - lnow) < 0;
	}

	/**
	 * be careful, we use the java device time which can be wrong
	 * 
	 * @param other
	 * @return true if current date is more than a day away from other
	 */
	public static boolean isMoreThanADay(Date other) {
		boolean result = true;
		Date now = Calendar.getInstance().getTime();
		// A date in the future is never more than a day away.
		if (now.getTime() < other.getTime()) {
			result = false;
		} else {

			GregorianCalendar cnow = new GregorianCalendar();
			cnow.setTime(now);
			GregorianCalendar cother = new GregorianCalendar();
			cother.setTime(other);

			// Only dates in the same calendar year are compared further; across a year boundary
			// the result stays true.
			if (cnow.get(Calendar.YEAR) == cother.get(Calendar.YEAR)) {
				// Negative when other is earlier; -1 means other falls on the previous calendar
				// day.
				int diffDays = cother.get(Calendar.DAY_OF_YEAR)
						- cnow.get(Calendar.DAY_OF_YEAR);
				if (diffDays == 0) {
					System.out.println("DateUtils.isMoreThanADay() same day");
					result = false;
				} else if (diffDays == -1) {
					// let's compute the delta in hours, if it is less than 24h,
					// this is a day
					// else we will consider is more than a day
					int hnow = cnow.get(Calendar.HOUR_OF_DAY);
					int hother = cother.get(Calendar.HOUR_OF_DAY);
					// Reduces to hnow < hother. Example: other at 22h yesterday and now at 9h
					// gives 24 - 22 + 9 = 11, so not more than a day. A gap of two or more
					// calendar days stays true.
					if ((24 - hother + hnow) < 24) {
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Utility function to get a String representing the period of time between
	 * the given dates.
	 * 
	 * The String has the following formatting: "11:00 AM - 02:00 PM 30 May" or
	 * "11:00 AM 30 May - 01:00 PM 02 Jun".
	 * 
	 * @param startTime
	 *            When session begins
	 * @param endTime
	 *            When session ends
	 */
	public static String getPeriod(Date startTime, Date endTime) {
		// English symbols keep AM/PM and month names in English whatever the device locale.
		DateFormatSymbols symbols = new DateFormatSymbols(Locale.ENGLISH);

		// Formatters are created per call because SimpleDateFormat holds mutable state and cannot
		// be shared across threads.
		SimpleDateFormat formatSameDay = new SimpleDateFormat("hh:mm a");
		formatSameDay.setDateFormatSymbols(symbols);
		SimpleDateFormat formatDifferentDay = new SimpleDateFormat(
				"hh:mm a dd MMM");
		formatDifferentDay.setDateFormatSymbols(symbols);

		StringBuilder period = new StringBuilder();
		// For a same-day range the date is printed once, at the end; the end time always carries
		// its date.
		if (DateUtils.isSameDay(startTime, endTime)) {
			period.append(formatSameDay.format(startTime));
		} else {
			period.append(formatDifferentDay.format(startTime));
		}
		period.append(" - ");
		period.append(formatDifferentDay.format(endTime));
		return period.toString();
	}

	/**
	 * Utility function to get a String representing the period of time between
	 * the given dates relative to UTC
	 * 
	 * The String has the following formatting: "11:00 AM - 02:00 PM 30 May" or
	 * "11:00 AM 30 May - 01:00 PM 02 Jun".
	 * 
	 * @param startTime
	 *            When session begins
	 * @param endTime
	 *            When session ends
	 */
	public static String getUTCTime(Date startTime, Date endTime) {
		DateFormatSymbols symbols = new DateFormatSymbols(Locale.ENGLISH);

		SimpleDateFormat formatSameDay = new SimpleDateFormat("hh:mm a");
		formatSameDay.setDateFormatSymbols(symbols);
		// Both formatters print in UTC rather than the device time zone.
		formatSameDay.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat formatDifferentDay = new SimpleDateFormat(
				"hh:mm a dd MMM");
		formatDifferentDay.setTimeZone(TimeZone.getTimeZone("UTC"));
		formatDifferentDay.setDateFormatSymbols(symbols);
		SimpleDateFormat formatDay = new SimpleDateFormat("yyyyMMdd");
		formatDay.setTimeZone(TimeZone.getTimeZone("UTC"));

		StringBuilder period = new StringBuilder();
		if (formatDay.format(startTime).equals(formatDay.format(endTime))) {
			period.append(formatSameDay.format(startTime));
		} else {
			period.append(formatDifferentDay.format(startTime));
		}
		period.append(" - ");
		period.append(formatDifferentDay.format(endTime));
		return period.toString();
	}
}
