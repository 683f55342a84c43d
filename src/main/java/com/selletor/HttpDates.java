package com.selletor;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class HttpDates {

	/**
	 * Produces 0 if the date is not set as the last modified time, the last modified
	 * time, otherwise.
	 */
	public static long lastModifiedMillis(HttpResponse response) {
		// A missing header and an unparsable date both yield 0, so 0 cannot be told apart from a
		// real epoch time.
		Header dateHeader = response.getFirstHeader("Last-Modified");
		long lastModified = 0;
		if (dateHeader != null) {
			try {
				lastModified = DateUtils.parseDate(dateHeader.getValue()).getTime();
			}
			catch (DateParseException e) {
			}
		}
		return lastModified;
	}

}
