// Stand-in for the Google Maps v1 add-on interface of this name (not served by any registry);
// not the real library. Converts between map points and the map view's pixels.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	/** Pixel position of the point; fills out, or a new Point when out is null. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
