// Stand-in for the Google Maps v1 add-on class of this name (not served by any registry);
// not the real library. Something a MapView draws over the map and offers touches to.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
	/** Called twice per frame by MapView: first with shadow true, then false. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the overlay used the event, so the map does not pan. */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
