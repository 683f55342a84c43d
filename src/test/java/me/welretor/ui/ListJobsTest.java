/*
 * Exercises the list and detail screens for event content: topic items, subjects, descriptions, my
 * schedule, nearby places, surveys, topic links, global search and item details. Before each test,
 * the @Before method takes the application, picks the event and logs ada in. Some tests then pick
 * another event with chooseEvent(1) and log in again. Lists fill from syncs that run as started
 * services, so tests call runStartedServices and then await the row texts. Intents that a screen
 * starts are taken with next and started by hand. Search goes through SearchManagerShadow, and the
 * place lists rely on the GPS fix that standAt feeds to the location shadow.
 */
package me.welretor.ui;

import static me.welretor.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import me.welretor.BackendTestBase;
import me.welretor.SearchManagerShadow;
import me.welretor.social.HandlerResultReceiver;
import me.welretor.WelreTorApplication;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.NewItemActivity;
import me.welretor.NewPlaceActivity;
import me.welretor.R;
import me.welretor.ui.PlaceDetailsFragment;
import me.welretor.ui.ItemDetailsFragment;
import me.welretor.views.wheel.WheelView;
import me.welretor.ui.phone.ItemDetailsFragmentActivity;
import me.welretor.ui.phone.ItemsScheduleFragmentActivity;
import me.welretor.ui.phone.PlaceDetailsFragmentActivity;
import me.welretor.ui.phone.PlacesFragmentActivity;
import me.welretor.ui.phone.ItemsWithDescriptionFragmentActivity;
import me.welretor.ui.phone.VenueMapFragmentActivity;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.GlobalSearchFragmentActivity;
import me.welretor.ui.phone.TopicsLinksFragmentActivity;
import me.welretor.ui.phone.ItemsWithSurveyFragmentActivity;
import me.welretor.ui.phone.SubjectWithSurveyListFragmentActivity;
import me.welretor.ui.phone.HyveFragmentActivity;
import me.welretor.ui.phone.ItemsWithTimingFragmentActivity;
import me.welretor.ui.phone.SubjectListFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The list jobs against the stand-in backend: topic items, subjects, item and place details,
 * places, schedule, surveys, topic links and global search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HandlerResultReceiver.class, SearchManagerShadow.class })
public class ListJobsTest extends BackendTestBase {

	// The application, used for building intents and reading strings. It is set in the @Before
	// method.
	private WelreTorApplication app;

	/** Chooses event1 as the launcher does and logs ada in as LoginActivity does. */
	@Before
	public void chooseEventAndLogIn() throws Exception {
		// Taken before chooseEvent and logIn so that every test shares the same application
		// instance.
		app = app();
		chooseEvent();
		logIn("ada@example.com");
	}

	@Test
	public void topicItemsAreSyncedIntoTheListAndSearchNarrowsThem() throws Exception {
		// tapTile builds the intent that the Sessions tile on the home grid starts. setup brings
		// the list to resumed.
		ActivityController<ItemsWithTimingFragmentActivity> list = Robolectric.buildActivity(
				ItemsWithTimingFragmentActivity.class, tapTile(home(), "Sessions")).setup();
		// Robolectric only records service starts, so running them here performs the sync that
		// fills the list.
		runStartedServices();
		final ListView listView = (ListView) list.get().findViewById(android.R.id.list);
		// At least three rows are expected, so extra rows do not fail the wait.
		await(() -> listView.getAdapter().getCount() >= 3);
		assertTrue(rowTexts(listView).contains("Opening keynote"));

		// The menu item is clicked as a user would. The search screen itself is then built from
		// the intent that SearchManagerShadow.searchFor makes.
		Shadows.shadowOf(list.get()).clickMenuItem(R.id.menu_search);
		ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
				SearchManagerShadow.searchFor("keynote")).setup();
		final ListView results = (ListView) search.get().findViewById(android.R.id.list);
		await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
		// withoutHeaders drops the section rows so that only the matches are compared.
		assertEquals(Arrays.asList("Opening keynote"), withoutHeaders(rowTexts(results)));

		// A second search comes to the same (singleTop) screen; with no match the empty view shows.
		search.newIntent(SearchManagerShadow.searchFor("zzz"));
		// newIntent keeps the same activity instance, and its list is read again after the second
		// query.
		final ListView none = (ListView) search.get().findViewById(android.R.id.list);
		await(() -> none.getAdapter() != null && none.getAdapter().isEmpty());
		assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());
		// startsWith allows more text after the fixed message.
		assertTrue(((TextView) none.getEmptyView()).getText().toString().startsWith("No results found!"));
	}

	@Test
	public void anItemAddedFromTheListFooterShowsInTheTopicAfterARefresh() throws Exception {
		// The intent comes straight from the factory rather than from the home grid.
		ActivityController<ItemsWithTimingFragmentActivity> list = Robolectric.buildActivity(
				ItemsWithTimingFragmentActivity.class,
				ItemsWithTimingFragmentActivity.createIntent(app, 1, true, "Sessions", 0)).setup();
		// The footer's add button starts the new-item form, taken with next.
		list.get().findViewById(R.id.add_item_button).performClick();
		Activity form = start(NewItemActivity.class, next(list.get()));
		type(form, R.id.new_item_nameTxt, "Hallway track");
		type(form, R.id.new_item_descriptionTxt, "Talks & coffee");
		form.findViewById(R.id.new_item_add).performClick();
		// The form finishes after posting, and only then is its started intent read.
		await(() -> form.isFinishing());
		Intent posted = next(form);
		assertEquals(HyveFragmentActivity.class.getName(), posted.getComponent().getClassName());
		Activity post = start(HyveFragmentActivity.class, posted);
		ViewGroup chosen = (ViewGroup) post.findViewById(R.id.LinearLayout_hyve_selected_objects);
		// The post screen shows the new item as its first selected object.
		assertEquals("Hallway track", ((Button) chosen.getChildAt(0)).getText().toString());

		// The refresh starts a sync, which runs here. The new item shows only after that sync.
		Shadows.shadowOf(list.get()).clickMenuItem(R.id.menu_refresh);
		runStartedServices();
		final ListView listView = (ListView) list.get().findViewById(android.R.id.list);
		await(() -> rowTexts(listView).contains("Hallway track"));
	}

	@Test
	public void aDescriptionListShowsEachItemsDescription() throws Exception {
		Activity list = start(ItemsWithDescriptionFragmentActivity.class, tapTile(home(), "Speakers"));
		runStartedServices();
		final ListView listView = (ListView) list.findViewById(android.R.id.list);
		await(() -> rowTexts(listView).contains("Sam Lee"));
		// Building the row from the adapter gives the view for that position whether or not it is
		// laid out on screen.
		View row = listView.getAdapter().getView(rowTexts(listView).indexOf("Sam Lee"), null, listView);
		assertEquals("Chairs the mobile apps panel.",
				((TextView) row.findViewById(R.id.places_list_item_description)).getText().toString());
	}

	@Test
	public void aSubjectsTopicOpensItsItems() throws Exception {
		Activity subjects = start(SubjectListFragmentActivity.class, tapTile(home(), "Programme"));
		runStartedServices();
		final ListView topics = (ListView) subjects.findViewById(android.R.id.list);
		await(() -> rowTexts(topics).contains("Speakers"));
		Shadows.shadowOf(subjects).clickMenuItem(R.id.menu_search);
		// "spea" is a prefix of Speakers, so it is expected to be the only topic that matches.
		Activity search = start(SearchActivity.class, SearchManagerShadow.searchFor("spea"));
		final ListView found = (ListView) search.findViewById(android.R.id.list);
		await(() -> rowTexts(found).contains("Speakers"));
		assertEquals(Arrays.asList("Speakers"), withoutHeaders(rowTexts(found)));
		// The click goes to the subjects list after the search screen opens, so next(subjects)
		// returns the topic's item list.
		click(topics, rowTexts(topics).indexOf("Speakers"));

		Activity items = start(ItemsWithTimingFragmentActivity.class, next(subjects));
		// The item list starts its own sync, so the services are run again.
		runStartedServices();
		final ListView listView = (ListView) items.findViewById(android.R.id.list);
		await(() -> rowTexts(listView).containsAll(Arrays.asList("Alex Morgan", "Sam Lee")));
	}

	@Test
	public void anItemAddedToMyScheduleShowsInMySchedule() throws Exception {
		Activity list = start(ItemsWithTimingFragmentActivity.class,
				ItemsWithTimingFragmentActivity.createIntent(app, 1, true, "Sessions", 0));
		runStartedServices();
		final ListView listView = (ListView) list.findViewById(android.R.id.list);
		await(() -> rowTexts(listView).contains("Mobile apps panel"));
		click(listView, rowTexts(listView).indexOf("Mobile apps panel"));

		Intent view = next(list);
		// resolve checks through the manifest that the intent fired by the row maps to the details
		// screen.
		assertEquals(ItemDetailsFragmentActivity.class.getName(), resolve(view).getComponent().getClassName());
		final Activity details = start(ItemDetailsFragmentActivity.class, view);
		runStartedServices();
		await(() -> "Mobile apps panel".equals(text(details, R.id.details_nameText)));
		// Before the add, the button carries the add label.
		assertEquals(app.getString(R.string.details_add_to_my_schedule), text(details, R.id.details_add_to_schedule_text));
		details.findViewById(R.id.details_add_to_schedule_button).performClick();
		await(() -> app.getString(R.string.details_remove_from_my_schedule)
				.equals(text(details, R.id.details_add_to_schedule_text)));

		Activity schedule = start(ItemsScheduleFragmentActivity.class, tapTile(home(), "My schedule"));
		final ListView favorites = (ListView) schedule.findViewById(R.id.places_listView);
		await(() -> rowTexts(favorites).contains("Mobile apps panel"));
		// Only this item is expected in my schedule, apart from the headers.
		assertEquals(Arrays.asList("Mobile apps panel"), withoutHeaders(rowTexts(favorites)));

		// Opened again, the item knows it is in my schedule (the sync stores the caller's favourite); removed, it
		// leaves My schedule.
		final Activity again = start(ItemDetailsFragmentActivity.class, view);
		// Reopening the same intent starts another sync, which runs before the label is checked.
		runStartedServices();
		await(() -> app.getString(R.string.details_remove_from_my_schedule)
				.equals(text(again, R.id.details_add_to_schedule_text)));
		again.findViewById(R.id.details_add_to_schedule_button).performClick();
		await(() -> app.getString(R.string.details_add_to_my_schedule)
				.equals(text(again, R.id.details_add_to_schedule_text)));
		// After removal, the server holds no favourites for user id 1.
		assertTrue(ServerApi.getFavorites(1).isEmpty());
	}

	@Test
	public void aNearbyPlaceOpensItsDetailsAndInformation() throws Exception {
		// The fix is set before the list opens, so the places are listed against it.
		standAt(48.8531, 2.3500);
		Activity places = start(PlacesFragmentActivity.class, tapTile(home(), "Places"));
		final ListView listView = (ListView) places.findViewById(R.id.places_listView);
		await(() -> rowTexts(listView).contains("Main Hall"));
		assertTrue(rowTexts(listView).containsAll(Arrays.asList("Expo Hall", "Summit Cafe")));
		click(listView, rowTexts(listView).indexOf("Main Hall"));

		final Activity details = start(PlaceDetailsFragmentActivity.class, next(places));
		await(() -> "Main Hall".equals(text(details, R.id.details_nameText)));
		details.findViewById(R.id.details_infoButton).performClick();
		final Activity information = start(PlaceInformationActivity.class, next(details));
		await(() -> "Venues".equals(text(information, R.id.place_information_typeText)));
	}

	@Test
	public void aTopicsPlacesListShowsItsPlacesNearby() throws Exception {
		standAt(48.8531, 2.3500);
		// The ARGS extra is passed as a String.
		Activity places = start(PlacesFragmentActivity.class, new Intent(app, PlacesFragmentActivity.class).putExtra("ARGS", "3"));
		final ListView listView = (ListView) places.findViewById(R.id.places_listView);
		await(() -> rowTexts(listView).contains("Main Hall"));
	}

	@Test
	public void aNewPlaceAddedWhereIStandShowsNearby() throws Exception {
		// The new place is created at this fix, and the list reopened with the same intent must
		// show it nearby.
		standAt(48.8600, 2.3400);
		Intent intent = new Intent(app, PlacesFragmentActivity.class);
		Activity places = start(PlacesFragmentActivity.class, intent);
		final ListView listView = (ListView) places.findViewById(R.id.places_listView);
		// The add row is found by its icon view. It is awaited because the list fills
		// asynchronously.
		await(() -> rowWith(listView, R.id.places_list_add_icon) != null);
		rowWith(listView, R.id.places_list_add_icon).performClick();

		Activity form = start(NewPlaceActivity.class, next(places));
		type(form, R.id.new_place_nameTxt, "Poster corner");
		form.findViewById(R.id.new_place_categoryTxt).performClick();
		AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
		// Pressing OK before the categories load would choose nothing.
		awaitNoProgress();
		categories.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling applies the choice to the field before it is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Programme", text(form, R.id.new_place_categoryTxt));
		// Opened again and turned to another category, then cancelled: the place keeps the chosen one.
		form.findViewById(R.id.new_place_categoryTxt).performClick();
		((WheelView) categories.findViewById(R.id.new_place_category_wheel)).setCurrentItem(1);
		// Cancel discards the turned wheel, so the field keeps Programme.
		categories.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		form.findViewById(R.id.new_place_add).performClick();
		await(() -> form.isFinishing());
		Intent posted = next(form);
		assertEquals(HyveFragmentActivity.class.getName(), posted.getComponent().getClassName());
		Activity post = start(HyveFragmentActivity.class, posted);
		ViewGroup chosen = (ViewGroup) post.findViewById(R.id.LinearLayout_hyve_selected_objects);
		assertEquals("Poster corner", ((Button) chosen.getChildAt(0)).getText().toString());
		// With one selected object, the post menu item is enabled.
		assertTrue(post.findViewById(R.id.menu_post).isEnabled());
		final Activity information = start(PlaceInformationActivity.class, PlaceInformationActivity
				.createPlaceInformationIntent((Business) posted.getSerializableExtra("TOPIC_ARGS"), app));
		await(() -> "Sessions".equals(text(information, R.id.place_information_typeText)));

		// The same intent and the same fix are reused for the nearby check.
		Activity again = start(PlacesFragmentActivity.class, intent);
		final ListView nearby = (ListView) again.findViewById(R.id.places_listView);
		await(() -> rowTexts(nearby).contains("Poster corner"));
	}

	@Test
	public void theDetailsScreensFactoriesOpenTheBusinessGiven() throws Exception {
		Intent place = PlaceDetailsFragment.createIntent(app, ServerApi.getBusinessById(301));
		assertEquals(PlaceDetailsFragmentActivity.class.getName(), place.getComponent().getClassName());
		final Activity hall = start(PlaceDetailsFragmentActivity.class, place);
		await(() -> "Main Hall".equals(text(hall, R.id.details_nameText)));
		// Only the item details screen is followed by runStartedServices; the place details screen
		// is awaited directly.
		final Activity panel = start(ItemDetailsFragmentActivity.class, ItemDetailsFragment.createIntent(app, ServerApi.getBusinessById(102)));
		runStartedServices();
		await(() -> "Mobile apps panel".equals(text(panel, R.id.details_nameText)));
	}

	@Test
	public void aSurveyedItemRatedFiveLeavesTheSurvey() throws Exception {
		// This picks a different event from the @Before one, so ada logs in again under it.
		chooseEvent(1);
		logIn("ada@example.com");
		Activity subjects = openTile(SubjectWithSurveyListFragmentActivity.class, "Surveys");
		final ListView topics = (ListView) subjects.findViewById(R.id.places_listView);
		await(() -> rowTexts(topics).contains("Workshops"));
		click(topics, rowTexts(topics).indexOf("Workshops"));

		Intent surveyIntent = next(subjects);
		Activity survey = start(ItemsWithSurveyFragmentActivity.class, surveyIntent);
		final ListView items = (ListView) survey.findViewById(R.id.places_listView);
		await(() -> rowTexts(items).contains("Workshop: first steps"));
		click(items, rowTexts(items).indexOf("Workshop: first steps"));
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		// Position 4 is the fifth choice, which the assertion below expects to be stored as rating
		// 5.
		rate.getListView().performItemClick(null, 4, 4);
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted submit before the list is awaited.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		await(() -> !rowTexts(items).contains("Workshop: first steps"));
		assertTrue(rowTexts(items).contains("Workshop: going further"));
		// The rating of item 401 for user 1 must be exactly 5, since the delta is 0.
		assertEquals(5, ServerApi.getItemRating(401, 1).getRating(), 0);

		// Reopened with the same intent, the list must leave out the item already rated.
		Activity again = start(ItemsWithSurveyFragmentActivity.class, surveyIntent);
		final ListView unrated = (ListView) again.findViewById(R.id.places_listView);
		await(() -> rowTexts(unrated).contains("Workshop: going further"));
		assertTrue(!rowTexts(unrated).contains("Workshop: first steps"));

		// Submitted as the dialog opens, the rating is its preselected "3 - Good".
		click(unrated, rowTexts(unrated).indexOf("Workshop: going further"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// As above, idling runs the submit before the list is checked.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		await(() -> !rowTexts(unrated).contains("Workshop: going further"));
		// The rating of item 402 for user 1 must be exactly 3.
		assertEquals(3, ServerApi.getItemRating(402, 1).getRating(), 0);
	}

	@Test
	public void theItemTileOpensThatItem() throws Exception {
		chooseEvent(1);
		logIn("ada@example.com");
		final Activity details = openTile(ItemDetailsFragmentActivity.class, "First workshop");
		runStartedServices();
		await(() -> "Workshop: first steps".equals(text(details, R.id.details_nameText)));
	}

	@Test
	public void aTopicsLinkOpensOutsideTheApp() throws Exception {
		chooseEvent(1);
		logIn("ada@example.com");
		Activity links = openTile(TopicsLinksFragmentActivity.class, "Programme links");
		final ListView listView = (ListView) links.findViewById(R.id.topic_links_listView);
		// Exactly one link is expected, so its row can be read at position 0.
		await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
		TextView name = (TextView) listView.getAdapter().getView(0, null, listView)
				.findViewById(R.id.topic_links_list_item_text);
		assertEquals("Programme (PDF)", name.getText().toString());
		click(listView, 0);
		Intent opened = next(links);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The link points at the server's base URL, so the test builds the expected address from
		// server.url().
		assertEquals(server.url() + "/images/programme.png", opened.getDataString());
	}

	@Test
	public void theHomeSearchBoxFindsItemsAcrossTopics() throws Exception {
		Activity home = home();
		// The text box sits inside the main screen's search view, so it is found in two steps.
		EditText box = (EditText) home.findViewById(R.id.main_searchTextInput).findViewById(R.id.search_textInput);
		box.setText("hall");
		// The IME search action starts the global search screen, taken with next.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity results = start(GlobalSearchFragmentActivity.class, next(home));
		final ListView listView = (ListView) results.findViewById(R.id.places_listView);
		await(() -> rowTexts(listView).contains("Main Hall"));
		assertTrue(rowTexts(listView).contains("Expo Hall"));
		// Summit Cafe does not contain "hall", so it must not be listed.
		assertTrue(!rowTexts(listView).contains("Summit Cafe"));
	}

	@Test
	public void itemDetailsOfferCalendarMapAndTheItemsCheckIns() throws Exception {
		// The check-in with a comment is made before the details open, so it is there to be
		// listed.
		checkIn(1, 101, "Great start");
		home(); // the app's start, which makes the indoor location wrapper that the venue map uses
		// A VIEW of item 101's content URI is handed to the details screen.
		Intent view = new Intent(Intent.ACTION_VIEW, DDProvider.BusinessTable.buildItemUri("101"));
		final Activity details = start(ItemDetailsFragmentActivity.class, view);
		runStartedServices();
		await(() -> "Opening keynote".equals(text(details, R.id.details_nameText)));
		WebView information = (WebView) details.findViewById(R.id.item_information_descriptionText);
		// The description goes into the WebView through loadDataWithBaseURL, so the data last
		// passed to it is read.
		assertEquals("Welcome and the year ahead.", Shadows.shadowOf(information).getLastLoadDataWithBaseURL().data);

		details.findViewById(R.id.details_add_to_calendar_button).performClick();
		Intent calendar = next(details);
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Opening keynote", calendar.getStringExtra("title"));
		// beginTime is the first timing's start in UTC milliseconds; 0 is returned only when the
		// extra is missing.
		assertEquals(ServerApi.getBusinessById(101).getItemTimings().get(0).getStartUTCDate().getTime(),
				calendar.getLongExtra("beginTime", 0));

		details.findViewById(R.id.details_view_on_map_button).performClick();
		Intent map = next(details);
		VenueMapFragmentActivity venue = open(map, VenueMapFragmentActivity.class);
		// signedPage fetches the map page whose path starts with the given prefix. Its text is
		// also the failure message below.
		String page = signedPage(venue, "/templates/map?");
		assertTrue(page, page.contains("#c0392b;color:#fff\">Main Hall<"));

		final ListView checkins = (ListView) details.findViewById(R.id.checkin_list).findViewById(android.R.id.list);
		await(() -> {
			// The services are run on each try, so service starts made after the first run are run
			// too.
			runStartedServices();
			View row = rowWith(checkins, R.id.activity_info_userComment);
			return row != null && ((TextView) row.findViewById(R.id.activity_info_userComment)).getText()
					.toString().contains("Great start");
		});
	}

	@Test
	public void aListReopenedWithinFiveMinutesShowsTheCacheWithoutSyncing() throws Exception {
		// The same intent is reused so that the second open sees the first open's cache.
		Intent intent = ItemsWithTimingFragmentActivity.createIntent(app, 1, true, "Sessions", 0);
		// The first open syncs, and runStartedServices runs that sync.
		Robolectric.buildActivity(ItemsWithTimingFragmentActivity.class, intent).setup();
		runStartedServices();
		Activity again = start(ItemsWithTimingFragmentActivity.class, intent);
		// After the second open, no service start may be queued.
		assertEquals(null, Shadows.shadowOf(app).getNextStartedService());
		final ListView listView = (ListView) again.findViewById(android.R.id.list);
		await(() -> rowTexts(listView).contains("Closing talk"));
	}

	@Test
	public void aTopicWithoutItemsShowsItsEmptyMessageOnceTheSyncEnds() throws Exception {
		Activity list = start(ItemsWithTimingFragmentActivity.class,
				ItemsWithTimingFragmentActivity.createIntent(app, 99, true, "Posters", 0));
		TextView message = (TextView) list.findViewById(R.id.empty_list_button);
		// The message stays hidden until the sync ends.
		assertEquals(View.GONE, message.getVisibility());
		runStartedServices();
		await(() -> message.getVisibility() == View.VISIBLE);
		assertEquals("No Posters found!", message.getText().toString());
		// Once the message shows, the loading spinner must be gone.
		assertEquals(View.GONE, list.findViewById(R.id.loading_spinner).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	/** Puts the device at a GPS fix, through Robolectric's location shadow. */
	void standAt(double latitude, double longitude) {
		// Robolectric's LocationManager is driven through its shadow.
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Accuracy is in metres.
		fix.setAccuracy(5);
		// The fix is stamped with the current time.
		fix.setTime(System.currentTimeMillis());
		// The provider is enabled before the fix is sent.
		Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Shadows.shadowOf(manager).simulateLocation(fix);
	}
}
