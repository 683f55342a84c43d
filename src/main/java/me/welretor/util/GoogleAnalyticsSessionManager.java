package me.welretor.util;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import me.welretor.WelreTorApplication;

/**
 * Lazily created singleton that sends page views and events to Google Analytics off the calling
 * thread.
 */
public class GoogleAnalyticsSessionManager {
	protected static GoogleAnalyticsSessionManager INSTANCE;
	private static GoogleAnalyticsSessionManager sInstance;
	GoogleAnalyticsTracker mTracker;
	private Context mApplicationContext;
	protected int activityCount = 0;
	protected String apiKey;

	protected Integer dispatchIntervalSecs = 360;

	protected GoogleAnalyticsSessionManager(String apiKey, Context context) {
		this.apiKey = apiKey;
		// Holding the application context rather than the caller's keeps an Activity from being
		// retained.
		mApplicationContext = context.getApplicationContext();
		mTracker = GoogleAnalyticsTracker.getInstance();
		// Starts the tracker with automatic dispatch every 300 seconds.
		mTracker.start(apiKey, 300, mApplicationContext);
	}

	 public static GoogleAnalyticsSessionManager getInstance(Context context, Application app) {
	   // Returns null if no instance exists yet and context is null. app must be a
	   // WelreTorApplication, or the cast throws.
	   if (sInstance == null && context != null) {
	     sInstance = new GoogleAnalyticsSessionManager(((WelreTorApplication)app).getAnalyticsPropertyId(), context);
	     }
	   return sInstance;   
	 }

	public void trackPageView(final String screenPath) {
	  // Runs on an AsyncTask, so tracker calls never block the caller.
	  new AsyncTask<Void, Void, Void>() {
	    @Override
	    protected Void doInBackground(Void... params) {
	      try{
	        mTracker.trackPageView(screenPath);
	      } catch (Exception e) {
	        // we don't really care since these calls are not vital, but we don't want to
	        // possibly crash something by having a call like this
	        // so just eat whatever may be thrown
	      }
	      return null;
	    }
	  }.execute();
	}

	public void trackEvent(final String category, final String action, final String label, final int value) {
	    new AsyncTask<Void, Void, Void>() {
	      @Override
	      protected Void doInBackground(Void... params) {
	        try {
	          mTracker.trackEvent(category, action, label, value);
	        } catch (Exception e) {
	          // we don't really care since these calls are not vital, but we don't want to
	          // possibly crash something by having a call like this
	          // so just eat whatever may be thrown
	        }
	        return null;
	      }
	    } // End of anonymous AsyncTask
	    .execute();
	}
	
}
