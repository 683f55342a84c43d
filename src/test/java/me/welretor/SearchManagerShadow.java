/*
 * Replaces SearchManager.startSearch so a test can capture the app-data bundle, then build the
 * search intent the app's searchable activity would receive.
 */
package me.welretor;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the system's search dialog: it keeps what the app hands to startSearch, and searchFor(query)
 * gives the ACTION_SEARCH intent that the dialog would send to the app's searchable activity.
 * Use with @Config(shadows = SearchManagerShadow.class).
 */
@Implements(SearchManager.class)
public class SearchManagerShadow {

	/**
	 * Static, so searchFor sends the bundle from the latest startSearch on any instance; it is
	 * null until startSearch runs.
	 */
	private static Bundle lastAppData;

	@Implementation
	protected void startSearch(String initialQuery, boolean selectInitialQuery, ComponentName launchActivity,
			Bundle appSearchData, boolean globalSearch) {
		lastAppData = appSearchData;
	}

	/** The intent the search dialog sends when the user types query and submits it. */
	public static Intent searchFor(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		intent.putExtra(SearchManager.APP_DATA, lastAppData);
		return intent;
	}
}
