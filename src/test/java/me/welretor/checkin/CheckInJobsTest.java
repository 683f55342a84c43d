/*
 * Drives the check-in screens end to end against the test backend. Each test logs in, opens an
 * activity, clicks its views and feeds back the results of the pickers, camera, gallery and
 * sign-in screens it starts. It then reads the server through ServerApi to see what was saved.
 * Robolectric does not run started activities, so each test starts the next screen itself from the
 * intent the previous one launched and hands its result back with receiveResult. Background work
 * is waited for by polling view or server state with await.
 */
package me.welretor.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static me.welretor.MediaScanner.takePicture;
import static me.welretor.Session.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;

import me.welretor.AddReviewActivity;
import me.welretor.BackendTestBase;
import me.welretor.CheckInActivity;
import me.welretor.CheckedInActivity;
import me.welretor.LeaderBoardActivity;
import me.welretor.MediaScanner;
import me.welretor.R;
import me.welretor.social.HandlerResultReceiver;
import me.welretor.StateManager;
import me.welretor.WelreTorApplication;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.ItemRating;
import me.welretor.api.model.User;
import me.welretor.api.model.UserPoint;
import me.welretor.ui.CheckedInFragment;
import me.welretor.ui.phone.CheckedInFragmentActivity;
import me.welretor.ui.phone.CheckinFeedFragmentActivity;
import me.welretor.ui.phone.HyveFragmentActivity;
import me.welretor.ui.phone.HyveItemsWithTimingsFragmentActivity;
import me.welretor.ui.phone.HyvePlacesFragmentActivity;
import me.welretor.ui.phone.SubjectListFragmentActivity;
import me.welretor.ui.phone.WebOAuthFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
/**
 * HandlerResultReceiver is installed as a Robolectric shadow for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandlerResultReceiver.class)
public class CheckInJobsTest extends BackendTestBase {

	/**
	 * The application, fetched before each test; intents and system services are built from it.
	 */
	private WelreTorApplication app;
	/**
	 * The logged-in user; tests that log in as someone else replace it, so pointsOf and the rating
	 * lookups use that account.
	 */
	private User user;

	@Before
	public void chooseEventAndLogIn() throws Exception {
		app = app();
		chooseEvent();
		user = logIn("ada@example.com");
		developerLocation(48.8530, 2.3499); // at the Main Hall
		// Registers MediaScanner as the content provider for the MediaStore authority, so the
		// photos taken and picked in these tests go through it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	@Test
	public void updateAtAPlaceWithASessionShowsThePointsRankAndBadgeTheServerComputed() throws Exception {
		// Ben is ahead by more than one check-in.
		int before = pointsOf(user.getUserId()).getPoints();
		// Each check-in by user 2 at 302 adds points until that user is more than 10 points past
		// this user's starting total. If a check-in earns 10 points, as the later hot spot summary
		// check assumes, user 2 stays first after this user's check-in, which is why rank 2 is
		// asserted. With before = 0 and 10 points per check-in, the loop stops at 20.
		while (pointsOf(2).getPoints() <= before + 10) {
			checkIn(2, 302, "");
		}

		Activity hyve = start(HyveFragmentActivity.class, new Intent(app, HyveFragmentActivity.class));
		// Nothing is chosen yet, so posting is disabled; it becomes enabled once the pickers have
		// added objects.
		assertFalse(hyve.findViewById(R.id.menu_post).isEnabled());

		// The place, from the places near the (developer) location.
		objectButton(hyve, "Check in at a place").performClick();
		// The button only starts the picker for a result; the test launches that picker itself
		// from the same intent.
		Intent pick = shadowOf(hyve).getNextStartedActivityForResult().intent;
		assertEquals(HyvePlacesFragmentActivity.class.getName(), pick.getComponent().getClassName());
		Activity places = start(HyvePlacesFragmentActivity.class, pick);
		ListView list = places.findViewById(R.id.places_listView);
		// The places load in the background, so the lambda returns null until the adapter holds
		// business 301, and await keeps polling.
		int row = await(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				Object o = list.getAdapter().getItem(i);
				if (o instanceof Business && ((Business) o).getItemId() == 301) return i;
			}
			return null;
		});
		list.performItemClick(null, row, 0);
		assertTrue(places.isFinishing());
		// Results are not delivered between activities here, so the picker's result code and
		// intent are handed to the update screen by hand, with the intent it was started with.
		shadowOf(hyve).receiveResult(pick, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());

		// A session too: its list is the cache, which the sync service the picker starts fills.
		objectButton(hyve, "Check in at a session").performClick();
		Intent pickSession = shadowOf(hyve).getNextStartedActivityForResult().intent;
		Activity sessions = start(HyveItemsWithTimingsFragmentActivity.class, pickSession);
		// Without running them the cached list would stay empty and the wait for the session row
		// would never end.
		runStartedServices();
		ListView sessionList = sessions.findViewById(android.R.id.list);
		// rowNamed matches on the cursor's column 3, so the row is found only after the cache
		// holds that session.
		int at = await(() -> rowNamed(sessionList, "Mobile apps panel"));
		sessionList.performItemClick(null, at, 0);
		assertTrue(sessions.isFinishing());
		shadowOf(hyve).receiveResult(pickSession, shadowOf(sessions).getResultCode(), shadowOf(sessions).getResultIntent());

		// And a speaker, through the programme's topics.
		objectButton(hyve, "Tag someone from the programme").performClick();
		Intent pickSubject = shadowOf(hyve).getNextStartedActivityForResult().intent;
		Activity topics = start(SubjectListFragmentActivity.class, pickSubject);
		runStartedServices();
		ListView topicList = topics.findViewById(android.R.id.list);
		// Choosing the topic starts the speaker list for a result, with the topic screen as the
		// one waiting for it.
		topicList.performItemClick(null, await(() -> rowNamed(topicList, "Speakers")), 0);
		Intent pickSpeaker = shadowOf(topics).getNextStartedActivityForResult().intent;
		Activity speakers = start(HyveItemsWithTimingsFragmentActivity.class, pickSpeaker);
		runStartedServices();
		ListView speakerList = speakers.findViewById(android.R.id.list);
		speakerList.performItemClick(null, await(() -> rowNamed(speakerList, "Sam Lee")), 0);
		// Results are passed back innermost first: the speaker goes to the topic screen, which
		// then finishes and only then has a result to give the update screen.
		shadowOf(topics).receiveResult(pickSpeaker, shadowOf(speakers).getResultCode(), shadowOf(speakers).getResultIntent());
		assertTrue(topics.isFinishing());
		shadowOf(hyve).receiveResult(pickSubject, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());

		((TextView) hyve.findViewById(R.id.editText_hyfe)).setText("At the keynote");
		View post = hyve.findViewById(R.id.menu_post);
		assertTrue(post.isEnabled());
		post.performClick();
		// Built with a controller rather than started, so the same screen can be recreated further
		// down.
		ActivityController<CheckedInFragmentActivity> screen = Robolectric.buildActivity(CheckedInFragmentActivity.class, next(hyve)).setup();
		Activity checkedIn = screen.get();
		TextView summary = checkedIn.findViewById(R.id.checkedin_summaryText);
		// The summary is filled when the check-in reply arrives, so empty text means the post has
		// not finished.
		await(() -> summary.getText().length() > 0);

		UserPoint ada = pointsOf(user.getUserId());
		// Rank 2 follows from the loop at the start keeping user 2 ahead.
		assertEquals(2, ada.getRank());
		// The points shown are the gain since the start of the test, for example 10 if before was
		// 40 and the board now says 50.
		assertEquals(checkedIn.getString(R.string.checked_in_summary, ada.getPoints() - before, ada.getRank()),
				summary.getText().toString());
		ViewGroup badges = checkedIn.findViewById(R.id.checkedin_badge_table);
		assertEquals(checkedIn.getString(R.string.checked_in_unlocked, "First check-in"),
				((TextView) badges.findViewById(R.id.checkedin_badge_text)).getText().toString());
		// The Main Hall has an offer.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The test treats the first of the user's check-ins as the one just posted.
		Checkin saved = ServerApi.getCheckinsByUser(user.getUserId(), 10, 1).get(0);
		assertEquals(301, saved.getBusiness().getItemId());
		assertEquals("At the keynote", saved.getNotes());
		// The associations are checked by position, so their order on the server matters.
		assertEquals(102, saved.getCheckInAssociations().get(0).getItemId());
		assertEquals(202, saved.getCheckInAssociations().get(1).getItemId());

		// Recreated (the screen turns), the screen sends no second check-in and still shows its result.
		String shown = summary.getText().toString();
		// Recreating the screen, as a rotation would, must not post the check-in again.
		checkedIn = screen.recreate().get();
		// Twenty rounds of draining the main looper with 50 ms sleeps give any background post
		// about a second to land before the checks below.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The same id at the top means no second check-in was created.
		assertEquals(saved.getCheckInId(), ServerApi.getCheckinsByUser(user.getUserId(), 10, 1).get(0).getCheckInId());
		assertEquals(shown, ((TextView) checkedIn.findViewById(R.id.checkedin_summaryText)).getText().toString());

		checkedIn.findViewById(R.id.menu_done).performClick();
		// Done leads to the check-in feed.
		assertEquals(CheckinFeedFragmentActivity.class.getName(), next(checkedIn).getComponent().getClassName());
	}

	@Test
	public void anUpdateFromAPlaceWithACameraAndAGalleryPhotoPostedToTwitterCarriesBothPhotos() throws Exception {
		// This test posts as the second user, so user is replaced and later lookups use that
		// account.
		user = logIn("ben@example.com");
		// As the place details screen's check-in button.
		Intent update = new Intent(app, HyveFragmentActivity.class)
				.putExtra("TOPIC_ARGS", ServerApi.getBusinessById(302)).putExtra("SUBJECT_ID", 0);
		// With the place passed in TOPIC_ARGS, the place is already chosen, so posting is enabled
		// at once.
		Activity hyve = start(HyveFragmentActivity.class, update);
		assertTrue(hyve.findViewById(R.id.menu_post).isEnabled());

		hyve.findViewById(R.id.place_actions_photoBtn).performClick();
		// The photo button opens a context menu; selecting its take item directly is how the test
		// reaches the camera.
		hyve.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.profile_menu_image_take));
		Intent camera = shadowOf(hyve).getNextStartedActivityForResult().intent;
		// The picture is written to the Uri the screen gave the camera in EXTRA_OUTPUT, so the
		// camera result needs no data intent, hence null.
		takePicture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(hyve).receiveResult(camera, Activity.RESULT_OK, null);

		hyve.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.profile_menu_image_select));
		Intent gallery = shadowOf(hyve).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery result is a picture written to a file in the app's files dir and added
		// through MediaScanner, whose returned Uri becomes the result data.
		Uri picked = Uri.fromFile(new File(app.getFilesDir(), "gallery.jpg"));
		takePicture(picked);
		shadowOf(hyve).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(MediaScanner.add(gallery.getData(), picked.getPath())));

		ToggleButton twitter = hyve.findViewById(R.id.place_social_buttons_twitterBtn);
		// Turning Twitter on while the account is not connected starts the sign-in screen for a
		// result.
		twitter.setChecked(true);
		Intent oauth = shadowOf(hyve).getNextStartedActivityForResult().intent;
		assertEquals(WebOAuthFragmentActivity.class.getName(), oauth.getComponent().getClassName());
		// What the sign-in screen hands back.
		shadowOf(hyve).receiveResult(oauth, Activity.RESULT_OK,
				new Intent().putExtra("TOKEN", "t1").putExtra("SECRET", "s1").putExtra("USER_ID", "ben_tw"));
		// The returned token reaches the stored user in the background; polling until it reports
		// the connection keeps the post from going out unconnected.
		await(() -> StateManager.getUser(app).isOAuthConnectedToTwitter());

		hyve.findViewById(R.id.menu_post).performClick();
		Intent post = next(hyve);
		// The post intent carries the Twitter choice on to the result screen.
		assertTrue(post.getBooleanExtra(CheckedInFragment.TO_TWITTER, false));
		Activity checkedIn = start(CheckedInFragmentActivity.class, post);
		TextView summary = checkedIn.findViewById(R.id.checkedin_summaryText);
		await(() -> summary.getText().length() > 0);
		String checkinId = StateManager.getCheckInId(app);
		// The photos upload after the check-in exists, so the test waits until the server lists
		// both.
		await(() -> ServerApi.getCheckin(checkinId).getImages().size() == 2);
		assertEquals(302, ServerApi.getCheckin(checkinId).getBusiness().getItemId());
	}

	@Test
	public void removingTheOnlyChosenObjectTakesPostingAwayAgain() throws Exception {
		Intent update = new Intent(app, HyveFragmentActivity.class)
				.putExtra("TOPIC_ARGS", ServerApi.getBusinessById(301)).putExtra("SUBJECT_ID", 0);
		// Starting with a place chosen hides the place picker button and lists the place among the
		// chosen objects.
		Activity hyve = start(HyveFragmentActivity.class, update);
		Button place = objectButton(hyve, "Check in at a place");
		assertEquals(View.GONE, place.getVisibility());
		ViewGroup chosen = hyve.findViewById(R.id.LinearLayout_hyve_selected_objects);
		assertEquals("Main Hall", ((Button) chosen.getChildAt(0)).getText().toString());

		// Tapping a chosen object opens a dialog whose delete button removes it.
		chosen.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		assertEquals(0, chosen.getChildCount());
		// With the only object gone, the picker button returns and posting is disabled again.
		assertEquals(View.VISIBLE, place.getVisibility());
		assertFalse(hyve.findViewById(R.id.menu_post).isEnabled());
	}

	@Test
	public void aShoutAndAPhotoFromTheCheckInResultReachTheCheckIn() throws Exception {
		user = logIn("ben@example.com");
		// As HyveFragment posts an update at the Expo Hall with no text and no photo.
		Activity checkedIn = start(CheckedInFragmentActivity.class, CheckedInFragment.createIntent(app,
				302, "", new ArrayList<Uri>(), false, false, new ArrayList<CheckInAssociation>()));
		TextView summary = checkedIn.findViewById(R.id.checkedin_summaryText);
		await(() -> summary.getText().length() > 0);
		// The check-in id is kept in StateManager once the post returns; the shout and photo below
		// attach to it.
		String checkinId = StateManager.getCheckInId(app);

		checkedIn.findViewById(R.id.place_actions_shoutBtn).performClick();
		AlertDialog shout = (AlertDialog) ShadowDialog.getLatestDialog();
		// The shout dialog's view is the EditText itself.
		EditText text = (EditText) shadowOf(shout).getView();
		text.setText("Great panel");
		shout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The note is updated on the server asynchronously, so the test polls for it.
		await(() -> "Great panel".equals(ServerApi.getCheckin(checkinId).getNotes()));

		checkedIn.findViewById(R.id.place_actions_photoBtn).performClick();
		Intent camera = shadowOf(checkedIn).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		takePicture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// A null data intent is enough because the picture is already at the output Uri.
		shadowOf(checkedIn).receiveResult(camera, Activity.RESULT_OK, null);
		// Returns null until the server lists an image, then yields the check-in itself.
		Checkin withPhoto = await(() -> {
			Checkin c = ServerApi.getCheckin(checkinId);
			return c.getImages().isEmpty() ? null : c;
		});
		// The image is reported with an http URL, not the local Uri the camera wrote to.
		assertTrue(withPhoto.getImages().get(0).getUrl().startsWith("http"));
	}

	@Test
	public void atTheHotSpotHomeOffersAQuickCheckInWhoseShoutShowsItsResult() throws Exception {
		user = logIn("ben@example.com");
		developerLocation(0, 0); // no position: the Wi-Fi name alone finds the place
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("SummitWiFi");
		// The network name is set on the shadow Wi-Fi manager's connection info, where the home
		// screen reads it.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Activity home = home();
		// The prompt appears after a background lookup, so await polls until a dialog exists.
		AlertDialog prompt = await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
		// The message is compared exactly, spaces included.
		assertEquals("Welcome to Main Hall . Would you like to Check In here? ", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the main looper so the work the click posted starts the check-in screen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent toCheckIn = next(home);
		Activity checkIn = open(toCheckIn, CheckInActivity.class);
		TextView name = checkIn.findViewById(R.id.checkin_nameText);
		await(() -> "Main Hall".equals(name.getText().toString()));
		checkIn.findViewById(R.id.place_actions_shoutBtn).performClick();
		AlertDialog shout = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(shout).getView()).setText("Lunch time");
		shout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Posting a shout finishes the check-in screen and starts the result screen.
		assertTrue(checkIn.isFinishing());

		Activity checkedIn = start(CheckedInActivity.class, next(checkIn));
		TextView summary = checkedIn.findViewById(R.id.checkedin_summaryText);
		await(() -> summary.getText().length() > 0);
		// The summary shows 10 points for this check-in and the user's current rank.
		assertEquals(checkedIn.getString(R.string.checked_in_summary, 10, pointsOf(user.getUserId()).getRank()),
				summary.getText().toString());
		Checkin saved = ServerApi.getCheckin(StateManager.getCheckInId(app));
		assertEquals(301, saved.getBusiness().getItemId());
		assertEquals("Lunch time", saved.getNotes());

		checkedIn.findViewById(R.id.checkedin_fullLeaderboardBtn).performClick();
		assertEquals(LeaderBoardActivity.class.getName(), next(checkedIn).getComponent().getClassName());

		// A photo check-in whose screen is recreated while the camera is open keeps its place and photo.
		ActivityController<CheckInActivity> photo = Robolectric.buildActivity(CheckInActivity.class, toCheckIn).setup();
		await(() -> "Main Hall".equals(((TextView) photo.get().findViewById(R.id.checkin_nameText)).getText().toString()));
		photo.get().findViewById(R.id.place_actions_photoBtn).performClick();
		Intent camera = shadowOf(photo.get()).getNextStartedActivityForResult().intent;
		takePicture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The screen is recreated after the camera was started and before its result arrives, so
		// the result goes to the new instance.
		Activity recreated = photo.recreate().get();
		shadowOf(recreated).receiveResult(camera, Activity.RESULT_OK, null);
		Intent post = next(recreated);
		// The post intent still carries item 301 and the camera's output Uri, so both survived the
		// recreation.
		assertEquals(301, post.getIntExtra(CheckedInActivity.ITEM_ID, 0));
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), post.getStringExtra(CheckedInActivity.PHOTO_URI));
	}

	@Test
	public void aSecondRatingOfTheSameItemUpdatesTheFirst() throws Exception {
		// The rating screen is opened for item 303 both times with this same intent.
		Intent rate = new Intent(app, AddReviewActivity.class).putExtra(AddReviewActivity.ITEM_ID, 303);
		Activity first = start(AddReviewActivity.class, rate);
		TextView name = first.findViewById(R.id.add_review_nameText);
		await(() -> "Summit Cafe".equals(name.getText().toString()));
		Button save = first.findViewById(R.id.add_review_button);
		assertEquals(first.getString(R.string.add_review), save.getText().toString());
		((RatingBar) first.findViewById(R.id.add_review_ratingBar)).setRating(4);
		save.performClick();
		// After the first save the button reads as an update, which shows the rating now exists.
		await(() -> save.getText().toString().equals(first.getString(R.string.add_review_update)));
		// Kept to compare with the id after the second visit.
		int ratingId = ServerApi.getItemRating(303, user.getUserId()).getRatingId();

		// Back later: the screen finds the rating and updates it, now with a photo.
		Activity second = start(AddReviewActivity.class, rate);
		RatingBar stars = second.findViewById(R.id.add_review_ratingBar);
		// The second screen loads the existing rating, so the stars show 4 once it arrives.
		await(() -> stars.getRating() == 4);
		stars.setRating(2);
		second.findViewById(R.id.place_actions_photoBtn).performClick();
		Intent camera = shadowOf(second).getNextStartedActivityForResult().intent;
		takePicture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(second).receiveResult(camera, Activity.RESULT_OK, null);
		// After the photo result the server's rating becomes 2; the test polls for that.
		await(() -> ServerApi.getItemRating(303, user.getUserId()).getRating() == 2);
		ItemRating rating = ServerApi.getItemRating(303, user.getUserId());
		// The same id means the rating was updated, not added.
		assertEquals(ratingId, rating.getRatingId());
		// One rating of 2 gives "2.0;1"; a second added rating would have given an average of 3
		// over a count of 2.
		assertEquals("2.0;1", ServerApi.getBusinessById(303).getAverageRating().toString());
		// The photo went to that rating (the server answers an unknown rating id with an error).
		await(() -> ShadowToast.showedToast("Photo uploaded!"));
	}

	/**
	 * Scans the leaderboard fetched for that user; if the user is not on it, a new empty UserPoint
	 * comes back instead of null.
	 */
	static UserPoint pointsOf(int userId) throws Exception {
		for (UserPoint p : ServerApi.getGlobalLeaderBoard(userId).getListUserPoints()) {
			if (p.getUserId() == userId) return p;
		}
		return new UserPoint();
	}

	/** The position of the cached list's row with that name, or null. */
	static Integer rowNamed(ListView list, String name) {
		// Returns null until the adapter is set, so await keeps polling.
		if (list.getAdapter() == null) return null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Rows that are not cursors are skipped; the name is read from column 3.
			if (row instanceof android.database.Cursor && name.equals(((android.database.Cursor) row).getString(3))) return i;
		}
		return null;
	}

	/**
	 * Finds a picker button by its label among the update screen's object buttons.
	 */
	static Button objectButton(Activity hyve, String text) {
		ViewGroup objects = hyve.findViewById(R.id.LinearLayout_hyve_objects);
		for (int i = 0; i < objects.getChildCount(); i++) {
			// Every child is cast to Button, so any other view type here would throw.
			Button b = (Button) objects.getChildAt(i);
			if (b.getText().toString().equals(text)) return b;
		}
		// No match fails the test with the label in the message.
		throw new AssertionError("no button " + text);
	}
}
