// Stand-in for the Google Maps v1 add-on class of this name (not served by any registry);
// not the real library. Moves and zooms its MapView.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point.getLatitudeE6(), point.getLongitudeE6());
	}

	/** Sets the zoom level, kept within the map's range; returns the level set. */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	/** Zooms in as far as the view still shows the given spans around the centre. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MIN_ZOOM;
		while (zoom < MapView.MAX_ZOOM
				&& mapView.spanToPixels(latSpanE6, zoom + 1) <= mapView.viewHeight()
				&& mapView.spanToPixels(lonSpanE6, zoom + 1) <= mapView.viewWidth()) {
			zoom++;
		}
		mapView.setZoom(zoom);
	}
}
