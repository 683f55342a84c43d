// Stand-in for the Google Maps v1 add-on class of this name (not served by any registry);
// not the real library. An Activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	/**
	 * Unlike the Maps MapActivity, this adds no MapView lifecycle handling.
	 */
	protected abstract boolean isRouteDisplayed();
}
