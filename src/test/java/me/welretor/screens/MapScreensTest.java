package me.welretor.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import me.welretor.BackendTestBase;
import me.welretor.NewPlaceActivity;
import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.User;
import me.welretor.api.model.UserFavorite;
import me.welretor.ui.PlaceInformationActivity;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;
import me.welretor.ui.phone.CheckinFeedFragmentActivity;
import me.welretor.ui.phone.HyveFragmentActivity;
import me.welretor.ui.phone.MapLocalFeedActivity;

/** The Maps v1 screens on the stand-in map view: the new place's pin, the place information's map, the nearby feed map. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest extends BackendTestBase {

	@Test
	public void newPlaceIsCreatedWhereThePinWasDropped() throws Exception {
		Screens.chooseEvent();
		Screens.logIn("ada@example.com");
		standAt(48.8541, 2.3512);
		NewPlaceActivity screen = Screens.start(NewPlaceActivity.class, new Intent(Screens.app(), NewPlaceActivity.class));
		MapView map = (MapView) screen.findViewById(R.id.new_place_map);
		GeoPoint dropped = map.getProjection().fromPixels(map.getWidth() / 3, map.getHeight() / 3);
		touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 3, map.getHeight() / 3);
		touch(map, MotionEvent.ACTION_UP, map.getWidth() / 3, map.getHeight() / 3);

		((TextView) screen.findViewById(R.id.new_place_nameTxt)).setText("Poster wall");
		screen.findViewById(R.id.new_place_categoryTxt).performClick();
		AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
		categories.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Programme", ((TextView) screen.findViewById(R.id.new_place_categoryTxt)).getText().toString());
		screen.findViewById(R.id.new_place_add).performClick();

		Screens.waitFor(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = Screens.next(screen);
		assertEquals(HyveFragmentActivity.class.getName(), next.getComponent().getClassName());
		Business created = ServerApi.getBusinessById(((Business) next.getSerializableExtra("TOPIC_ARGS")).getItemId());
		assertEquals("Poster wall", created.getName());
		assertEquals(dropped.getLatitudeE6() / 1e6, created.getLatitude(), 1e-6);
		assertEquals(dropped.getLongitudeE6() / 1e6, created.getLongitude(), 1e-6);
	}

	@Test
	public void placeInformationPinsThePlaceOnItsMap() throws Exception {
		Screens.chooseEvent();
		Screens.logIn("ada@example.com");
		Business place = ServerApi.getBusinessById(303);
		PlaceInformationActivity screen = Screens.start(PlaceInformationActivity.class,
				PlaceInformationActivity.createPlaceInformationIntent(place, Screens.app()));
		MapView map = (MapView) screen.findViewById(R.id.place_information_mapview);
		assertEquals(1, map.getOverlays().size());
		Point pin = map.getProjection().toPixels(new GeoPoint(48852400, 2347800), null);
		assertEquals(new Point(map.getWidth() / 2, map.getHeight() / 2), pin);
		Screens.waitFor(() -> "Venues".contentEquals(((TextView) screen.findViewById(R.id.place_information_typeText)).getText()));
	}

	@Test
	public void placeInformationAddsATimedItemToMySchedule() throws Exception {
		Screens.chooseEvent();
		User ada = Screens.logIn("ada@example.com");
		PlaceInformationActivity screen = Screens.start(PlaceInformationActivity.class,
				PlaceInformationActivity.createPlaceInformationIntent(ServerApi.getBusinessById(101), Screens.app()));
		screen.findViewById(R.id.details_add_to_schedule_button).performClick();
		TextView state = (TextView) screen.findViewById(R.id.details_add_to_schedule_text);
		Screens.waitFor(() -> screen.getString(R.string.details_remove_from_my_schedule).contentEquals(state.getText()));
		assertTrue(UserFavorite.containsBusiness(ServerApi.getFavorites(ada.getUserId()), 101));
	}

	@Test
	public void nearbyFeedMapPinsCheckinsAndATapOpensTheComments() throws Exception {
		Screens.chooseEvent();
		User ben = Screens.logIn("ben@example.com");
		Checkin checkin = ServerApi.checkin(ben.getUserId(), 302, "Busy stands", false, false,
				new ArrayList<CheckInAssociation>());
		Screens.logIn("ada@example.com");
		standAt(48.8541, 2.3512);

		CheckinFeedFragmentActivity feed = Screens.start(CheckinFeedFragmentActivity.class,
				new Intent(Screens.app(), CheckinFeedFragmentActivity.class));
		feed.findViewById(R.id.menu_map).performClick();
		Intent toMap = Screens.next(feed);
		assertEquals(MapLocalFeedActivity.class.getName(), toMap.getComponent().getClassName());
		MapLocalFeedActivity screen = Screens.start(MapLocalFeedActivity.class, toMap);
		MapView map = (MapView) screen.findViewById(R.id.local_feed_mapview);
		Screens.waitFor(() -> map.getOverlays().size() == 1);

		Point pin = map.getProjection().toPixels(new GeoPoint(48854100, 2351200), null);
		touch(map, MotionEvent.ACTION_DOWN, pin.x, pin.y - 2);
		touch(map, MotionEvent.ACTION_UP, pin.x, pin.y - 2);
		Intent comments = Screens.next(screen);
		assertEquals(CheckinCommentsFragmentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(checkin.getCheckInId(), comments.getStringExtra("CHECK_IN_ID"));
	}

	/** The settings screen's developer location. */
	private static void standAt(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		Screens.app().setInDeveloperMode(here);
	}

	private static void touch(MapView map, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		assertTrue(x > 0 && y > 0);
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
