// Stand-in for the analytics client class of this name (not served by any registry); not the
// real library. Sends nothing anywhere: it counts the page views and events in memory and
// logs each one.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "Analytics";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String accountId;
	private int pageViews;
	private int events;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void start(String accountId, int dispatchPeriodSeconds, Context context) {
		// dispatchPeriodSeconds and context are ignored here. The real tracker uses the period to
		// dispatch hits on a timer.
		this.accountId = accountId;
	}

	public synchronized void trackPageView(String page) {
		pageViews++;
		Log.d(TAG, accountId + " page view " + pageViews + ": " + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		events++;
		Log.d(TAG, accountId + " event " + events + ": " + category + "/" + action + "/" + label + "=" + value);
	}
}
