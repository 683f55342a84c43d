/*
 * Drives the map-backed screens through Robolectric and checks the results through the app's API
 * and the intents each screen starts. Each test first picks an event and logs in through Session,
 * then starts a screen. It then works the MapView by reading its projection and overlays or by
 * sending synthetic touches. The new-place tests go through the category dialog, whose positive
 * button is pressed only after its progress dialog ends. The failure test points the api.url
 * system property at a port with nothing listening, then restores it before it retries.
 */
package me.welretor.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.net.ServerSocket;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.welretor.BackendTestBase;
import me.welretor.NewPlaceActivity;
import me.welretor.R;
import me.welretor.Session;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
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
		Session.chooseEvent();
		Session.logIn("ada@example.com");
		// The location is set before the screen starts, so it is already in place when the screen
		// opens.
		Session.developerLocation(48.8541, 2.3512);
		NewPlaceActivity screen = Session.start(NewPlaceActivity.class, new Intent(Session.app(), NewPlaceActivity.class));
		MapView map = (MapView) screen.findViewById(R.id.new_place_map);
		// The expected point comes from the same projection and the same pixel that the tap hits,
		// so the test does not depend on the map's centre or zoom. For example, on a 480x800 view
		// both use (160, 266), by integer division.
		GeoPoint dropped = map.getProjection().fromPixels(map.getWidth() / 3, map.getHeight() / 3);
		// A DOWN followed by an UP at the same pixel makes a tap. touch asserts that both
		// coordinates are positive, which holds only once the map has a non-zero size.
		touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 3, map.getHeight() / 3);
		touch(map, MotionEvent.ACTION_UP, map.getWidth() / 3, map.getHeight() / 3);

		Session.type(screen, R.id.new_place_nameTxt, "Poster wall");
		screen.findViewById(R.id.new_place_categoryTxt).performClick();
		// Read right after the click, so the latest dialog is the category picker.
		AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
		// The categories load off the main thread, under a progress dialog that the main thread can draw.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		// Pressing OK before the categories arrive would have nothing to choose, so the test waits
		// until no progress dialog is showing.
		Session.awaitNoProgress();
		categories.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the posted work that writes the choice into the field before
		// it is read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// The wheel is untouched, so OK keeps its initial item, which here is Programme.
		assertEquals("Programme", Session.text(screen, R.id.new_place_categoryTxt));
		screen.findViewById(R.id.new_place_add).performClick();

		// The add runs asynchronously, so the test waits until an activity start is queued before
		// calling next.
		Session.await(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = Session.next(screen);
		assertEquals(HyveFragmentActivity.class.getName(), next.getComponent().getClassName());
		// The intent carries the created Business. Reloading it by its id checks what the server
		// stored, not the client's copy.
		Business created = ServerApi.getBusinessById(((Business) next.getSerializableExtra("TOPIC_ARGS")).getItemId());
		assertEquals("Poster wall", created.getName());
		// A GeoPoint holds microdegrees, so dividing by 1e6 gives degrees; for example, 48854100
		// becomes 48.8541. The 1e-6 tolerance allows one microdegree of rounding.
		assertEquals(dropped.getLatitudeE6() / 1e6, created.getLatitude(), 1e-6);
		assertEquals(dropped.getLongitudeE6() / 1e6, created.getLongitude(), 1e-6);
	}

	@Test
	public void categoriesThatFailToLoadLoadAgainOnTheNextTap() throws Exception {
		Session.chooseEvent();
		Session.logIn("ada@example.com");
		NewPlaceActivity screen = Session.start(NewPlaceActivity.class, new Intent(Session.app(), NewPlaceActivity.class));
		// Saved so that the working address can be put back for the second half.
		String api = System.getProperty("api.url");
		// Binding port 0 lets the OS pick a free port. Closing the socket when the try block ends
		// leaves nothing listening there, so connections to it are refused.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("api.url", "http://127.0.0.1:" + free.getLocalPort() + "/api");
		}
		Session.app().setEventChnaged(true); // as when the event changes: the API is set up again
		Session.app().initialize();
		screen.findViewById(R.id.new_place_categoryTxt).performClick();
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		// The failure shows as a toast, and waiting for its text waits for the load to end.
		Session.await(() -> "Error loading categories!".equals(ShadowToast.getTextOfLatestToast()));
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // nothing to choose
		// The failed load gave the dialog no items, so the field stays empty.
		assertEquals("", Session.text(screen, R.id.new_place_categoryTxt));

		// The property is restored before initialize runs again, so the second tap reaches the
		// backend. The test checks that a fresh load replaces the failed one.
		System.setProperty("api.url", api);
		Session.app().initialize();
		// The flag is cleared only after the second initialize, so both rebuilds of the API happen
		// while it is set.
		Session.app().setEventChnaged(false);
		screen.findViewById(R.id.new_place_categoryTxt).performClick();
		AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
		Session.awaitNoProgress();
		categories.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Programme", Session.text(screen, R.id.new_place_categoryTxt));
	}

	@Test
	public void placeInformationPinsThePlaceOnItsMap() throws Exception {
		Session.chooseEvent();
		Session.logIn("ada@example.com");
		// Read from the API so that the intent carries the server's own copy of place 303.
		Business place = ServerApi.getBusinessById(303);
		PlaceInformationActivity screen = Session.start(PlaceInformationActivity.class,
				PlaceInformationActivity.createPlaceInformationIntent(place, Session.app()));
		MapView map = (MapView) screen.findViewById(R.id.place_information_mapview);
		// Exactly one overlay is expected: the place's pin.
		assertEquals(1, map.getOverlays().size());
		// The point is given in microdegrees, (48.8524, 2.3478). Because it projects to the view's
		// centre, the map must be centred on it.
		Point pin = map.getProjection().toPixels(new GeoPoint(48852400, 2347800), null);
		assertEquals(new Point(map.getWidth() / 2, map.getHeight() / 2), pin);
		// The type text fills in asynchronously, so it is awaited rather than read once.
		Session.await(() -> "Venues".equals(Session.text(screen, R.id.place_information_typeText)));
	}

	@Test
	public void placeInformationAddsATimedItemToMySchedule() throws Exception {
		Session.chooseEvent();
		User ada = Session.logIn("ada@example.com");
		PlaceInformationActivity screen = Session.start(PlaceInformationActivity.class,
				PlaceInformationActivity.createPlaceInformationIntent(ServerApi.getBusinessById(101), Session.app()));
		screen.findViewById(R.id.details_add_to_schedule_button).performClick();
		TextView state = (TextView) screen.findViewById(R.id.details_add_to_schedule_text);
		// The label changes to the remove string once the add succeeds. contentEquals compares the
		// String with the TextView's CharSequence, which need not be a String.
		Session.await(() -> screen.getString(R.string.details_remove_from_my_schedule).contentEquals(state.getText()));
		// The check is made on the server, through the favourites of ada's user id.
		assertTrue(UserFavorite.containsBusiness(ServerApi.getFavorites(ada.getUserId()), 101));
	}

	@Test
	public void nearbyFeedMapPinsCheckinsAndATapOpensTheComments() throws Exception {
		Session.chooseEvent();
		User ben = Session.logIn("ben@example.com");
		// Ben's check-in at place 302 is kept so that its id can be compared with the one the
		// comments screen receives.
		Checkin checkin = Session.checkIn(ben.getUserId(), 302, "Busy stands");
		// The session then switches to ada, so the map is viewed by a different user from the one
		// who checked in.
		Session.logIn("ada@example.com");
		Session.developerLocation(48.8541, 2.3512);

		CheckinFeedFragmentActivity feed = Session.start(CheckinFeedFragmentActivity.class,
				new Intent(Session.app(), CheckinFeedFragmentActivity.class));
		feed.findViewById(R.id.menu_map).performClick();
		Intent toMap = Session.next(feed);
		assertEquals(MapLocalFeedActivity.class.getName(), toMap.getComponent().getClassName());
		MapLocalFeedActivity screen = Session.start(MapLocalFeedActivity.class, toMap);
		MapView map = (MapView) screen.findViewById(R.id.local_feed_mapview);
		// The pins load asynchronously and all sit in one overlay, so the test waits for that
		// overlay to appear.
		Session.await(() -> map.getOverlays().size() == 1);

		// The pin's point, in microdegrees, is the same one used as the device location above.
		Point pin = map.getProjection().toPixels(new GeoPoint(48854100, 2351200), null);
		// The tap lands 2 pixels above the projected point, and touch asserts that this is still a
		// positive coordinate.
		touch(map, MotionEvent.ACTION_DOWN, pin.x, pin.y - 2);
		touch(map, MotionEvent.ACTION_UP, pin.x, pin.y - 2);
		Intent comments = Session.next(screen);
		assertEquals(CheckinCommentsFragmentActivity.class.getName(), comments.getComponent().getClassName());
		// The comments screen receives the check-in's id as a String extra under CHECK_IN_ID.
		assertEquals(checkin.getCheckInId(), comments.getStringExtra("CHECK_IN_ID"));
	}

	/**
	 * Builds a MotionEvent with the current uptime as both its down time and its event time, and
	 * meta state 0, then sends it straight to the map. The assertion fails early when a coordinate
	 * is zero or negative, as when the view has no size yet or a point projects off the top or
	 * left edge.
	 */
	private static void touch(MapView map, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		assertTrue(x > 0 && y > 0);
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
