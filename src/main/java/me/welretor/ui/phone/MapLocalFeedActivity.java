/*
 * Shows nearby check-ins as pins on a Google map. onCreate centers the map on the application's
 * last known location and, through ApiCaller, asks ServerApi for check-ins around it. showCheckins
 * turns the result into a CheckinsOverlay. The overlay keeps each pin and its check-in at the same
 * index, so a tap on a pin can open that check-in's comments.
 */
package me.welretor.ui.phone;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import me.welretor.R;
import me.welretor.WelreTorApplication;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.Checkin;
import me.welretor.api.services.ResponseException;

/**
 * The nearby feed on a map: a pin for each recent check-in near the user; tapping a pin opens its comments.
 */
public class MapLocalFeedActivity extends MapActivity {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maps_local_feed);
		setTitle(getString(R.string.locals_feed_map));
		mapView = (MapView) findViewById(R.id.local_feed_mapview);
		mapView.setBuiltInZoomControls(true);

		final Location location = ((WelreTorApplication) getApplication()).getLastKnownLocation();
		// Without a known location the map keeps its default view and no check-ins are requested.
		if (location == null) {
			return;
		}
		mapView.getController().setCenter(toGeoPoint(location.getLatitude(), location.getLongitude()));
		mapView.getController().setZoom(15);
		new ApiCaller<List<Checkin>>(this, "Nearby checkins", R.string.locals_searching_near_by_activity) {
			@Override
			protected List<Checkin> callApi(Object... args) throws ResponseException {
				return ServerApi.getCheckinsNearBy(location.getLatitude(), location.getLongitude(),
						WelreTorApplication.calcLocationRadius(location), "", 20, 1);
			}

			@Override
			protected void onCallback(List<Checkin> result, Object... args) {
				showCheckins(result);
			}
		}.doCall();
	}

	private static GeoPoint toGeoPoint(double latitude, double longitude) {
		// GeoPoint takes microdegrees, so 52.52 becomes 52520000; rounding before the int cast
		// keeps 52.5199999 from being cut down to 52519999.
		return new GeoPoint((int) Math.round(latitude * 1000000), (int) Math.round(longitude * 1000000));
	}

	private void showCheckins(List<Checkin> checkins) {
		CheckinsOverlay overlay = new CheckinsOverlay(getResources().getDrawable(R.drawable.pin_small));
		for (Checkin checkin : checkins) {
			Business business = checkin.getBusiness();
			// A business at exactly 0.0, 0.0 is treated as having no location and gets no pin.
			if (business != null && (business.getLatitude() != 0.0 || business.getLongitude() != 0.0)) {
				overlay.add(checkin, new OverlayItem(toGeoPoint(business.getLatitude(), business.getLongitude()),
						business.getName(), checkin.getNotes()));
			}
		}
		mapView.getOverlays().add(overlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Tells MapActivity that no route is drawn.
		return false;
	}

	private class CheckinsOverlay extends ItemizedOverlay {
		private final List<OverlayItem> items = new ArrayList<OverlayItem>();
		/**
		 * Runs parallel to items: index i of each list belongs to the same pin, which onTouchEvent
		 * relies on.
		 */
		private final List<Checkin> checkins = new ArrayList<Checkin>();
		private final Drawable marker;

		CheckinsOverlay(Drawable marker) {
			// boundCenterBottom sets the marker's bounds so its bottom center sits on the point,
			// and the hit test in onTouchEvent reuses those bounds.
			super(boundCenterBottom(marker));
			this.marker = marker;
			// populate must run whenever the item list changes so ItemizedOverlay reads size and
			// createItem again; the constructor calls it with zero items too.
			populate();
		}

		void add(Checkin checkin, OverlayItem item) {
			checkins.add(checkin);
			items.add(item);
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView map) {
			// Only a finger lift is tested; the first pin whose marker rectangle holds the touch
			// wins and the event is consumed. E.g. a 20x30 marker has bounds -10,-30,10,0, so at
			// pixel 100,200 it catches touches from 90,170 to 110,200.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Point point = new Point();
				for (int i = 0; i < items.size(); i++) {
					map.getProjection().toPixels(items.get(i).getPoint(), point);
					Rect bounds = marker.getBounds();
					Rect hit = new Rect(point.x + bounds.left, point.y + bounds.top, point.x + bounds.right,
							point.y + bounds.bottom);
					if (hit.contains((int) event.getX(), (int) event.getY())) {
						startActivity(CheckinCommentsFragmentActivity.createIntent(MapLocalFeedActivity.this,
								R.string.locals_feed_map, checkins.get(i).getCheckInId()));
						return true;
					}
				}
			}
			// Touches that hit no pin go to ItemizedOverlay's own handling.
			return super.onTouchEvent(event, map);
		}
	}
}
