// Stand-in for the Google Maps v1 add-on class of this name (not served by any registry);
// not the real library. One marked point of an ItemizedOverlay.
package com.google.android.maps;

public class OverlayItem {
	protected final GeoPoint point;
	protected final String title;
	protected final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
