/*
 * Drives the logged-in user's own profile screen against the backend. After a check-in is stored
 * for that user, the screen must show the user's name and that check-in. The photo's context menu
 * then starts a camera intent, and the test writes a picture to the intent's output Uri before the
 * result comes back. Finally it waits until both the server's user record and the app's cached
 * user carry an uploaded image URL. Every UI read goes through Session.await because the data
 * arrives through services and loaders, not on the test's own call.
 */
package me.welretor.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import me.welretor.BackendTestBase;
import me.welretor.MediaScanner;
import me.welretor.R;
import me.welretor.Session;
import me.welretor.api.ServerApi;
import me.welretor.ui.phone.ProfileWithSettingsFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class MyProfileTest extends BackendTestBase {

	@Test
	public void myProfileShowsMyActivityAndTakesANewPhoto() throws Exception {
		Session.chooseEvent();
		int me = Session.logIn("ada@example.com").getUserId();
		Session.checkIn(me, 303, "Coffee first");

		ProfileWithSettingsFragmentActivity profile = Robolectric.buildActivity(ProfileWithSettingsFragmentActivity.class).setup().get();
		// Setup comes first because the screen starts its fetches while being set up. Running the
		// started services only after that is what fills in the name and the list.
		Session.runStartedServices();
		TextView name = (TextView) profile.findViewById(R.id.profile_nameText);
		Session.await(() -> name.getText().toString().equals("Ada Example"));
		ListView activity = (ListView) profile.findViewById(R.id.checkin_list).findViewById(android.R.id.list);
		// More than one row is awaited, not one: with a single check-in stored the list still
		// carries another row, and row 0 is the check-in.
		Session.await(() -> activity.getAdapter() != null && activity.getAdapter().getCount() > 1);
		assertEquals("Coffee first", ((TextView) activity.getAdapter().getView(0, null, activity)
				.findViewById(R.id.activity_info_userComment)).getText().toString());

		// The photo's context menu: "take a photo"; the camera writes the file it is given.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// The menu item is fed straight to the fragment in the root container, the same path as a
		// long press choosing "take a photo".
		Fragment pane = profile.getSupportFragmentManager().findFragmentById(R.id.root_container);
		pane.onContextItemSelected(new RoboMenuItem(R.id.profile_menu_image_take));
		Intent camera = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture must exist at the Uri the app supplied before the result arrives, because
		// the OK result carries no data (null) and the only link to the image is that Uri.
		MediaScanner.takePicture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Shadows.shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		// The server record must get an image URL first. Then the app's own user copy must show
		// the upload path, so a cached user that never refreshed fails the second wait.
		Session.await(() -> !ServerApi.getUserById(me).getImageUrl().isEmpty());
		Session.await(() -> Session.app().getUser(Session.app()).getImageUrl().contains("/images/upload"));
	}
}
