package me.welretor.api.impl.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.xml.sax.SAXException;

/**
 * Static helpers that turn server date strings into Date values.
 */
public class DateUtils {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private static final SimpleDateFormat UTC_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	public static Date parseDate(String value) throws SAXException {
		// Converts from XML date to JAVA date
		try {
			// Parses the text as Los Angeles wall-clock time. For example, "2012-01-01T10:00:00"
			// in winter (UTC-8) is 18:00 UTC.
			Date date;
			synchronized (DATE_FORMAT) {
				DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
				date = DATE_FORMAT.parse(value);
			}
			GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("America/Los_Angeles"));
			cal.setTimeInMillis(date.getTime());
			return cal.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			throw new SAXException(e.getMessage());
		}
	}

	/**
	 * After "/", "Date(" and ")" are stripped, the first 13 characters must be epoch millis. Fewer
	 * characters throw, and the error surfaces as a SAXException.
	 */
	public static Date parseDateJSON(String value) throws SAXException {
		// ex: /Date(1325440050000+0800)/
		value = value.replace("/", "").replace("Date(", "").replace(")", "");
		try {
			// Dividing by 1000 and then multiplying by 1000 truncates to whole seconds:
			// 1325440050123 becomes 1325440050000.
			long time = Long.parseLong(value.substring(0, 13)) / 1000 * 1000;

			int timeZone = 0;
			try {
				// The next 5 characters are the offset, for example "+0800" giving 800. If they
				// are missing or not numeric, the offset stays 0.
				timeZone = Integer.parseInt(value.substring(13, 18));
			} catch (Exception e) {
			}

			Calendar cal = new GregorianCalendar();
			cal.setTimeInMillis(time);
			// The offset is applied in hours and minutes: 800 adds 8 hours, 530 adds 5 hours
			// and 30 minutes, and -0500 subtracts 5 hours.
			cal.add(Calendar.HOUR_OF_DAY, timeZone / 100);
			cal.add(Calendar.MINUTE, timeZone % 100);

			Date date = cal.getTime();

			return date;
			

		} catch (Exception e) {
			e.printStackTrace();
			throw new SAXException(e.getMessage());
		}
	}

	public static Date parseUTCDate(String value) throws SAXException {
		// Converts from XML date to JAVA date
		try {
			Date date;
			synchronized (UTC_DATE_FORMAT) {
				UTC_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
				date = UTC_DATE_FORMAT.parse(value);
			}

			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			cal.setTimeInMillis(date.getTime());

			return cal.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			throw new SAXException(e.getMessage());
		}
	}

	/**
	 * Shifts the instant by both the Los Angeles offset and the default zone offset. For example,
	 * -8h plus +1h moves it back 7 hours.
	 */
	public static Date convertToLocal(Calendar serverDate) {

		System.out.println("DateUtils.convertToLocal() Server date [" + serverDate + "]");
		
		Date fPST = serverDate.getTime();
		System.out.println("DateUtils.convertToLocal() Input in PST date [" + fPST + "]");

		// Date in GMT
		long msFromEpochGmt = fPST.getTime();

		// Offset in ms of Pacific time to GMT
		int offsetPSTFromUTC = TimeZone.getTimeZone(
				"America/Los_Angeles").getOffset(msFromEpochGmt);
		
		Calendar localCal = Calendar.getInstance(TimeZone.getDefault());
		
		// Date in local time
		Date fLocal = localCal.getTime();
		long msLocalFromEpochGmt = fLocal.getTime();

		// This offset is taken at the current time, not at serverDate.
		int offsetLocalFromUTC    = TimeZone.getDefault().getOffset(msLocalFromEpochGmt);
		
		System.out.println("DateUtils.convertToLocal() Offset Local is " + offsetLocalFromUTC);
		localCal.setTime(fPST);
		
		// To show date in locale time need to move date into offset so that it can be normalised correctly
		localCal.add(Calendar.MILLISECOND, offsetPSTFromUTC);
		
		// Then takes account of local time
		localCal.add(Calendar.MILLISECOND, offsetLocalFromUTC);		
		System.out.println("DateUtils.convertToLocal() Created local cal with date [" + localCal.getTime() + "]");
		return localCal.getTime();
	}
     
}
