package me.welretor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import me.dd.cache.service.DDService;
import me.welretor.BackendTestBase;
import me.welretor.SearchManagerShadow;
import me.welretor.social.HandlerResultReceiver;
import me.welretor.social.Session;
import me.welretor.WelreTorApplication;
import me.welretor.api.ServerApi;
import me.welretor.NewItemActivity;
import me.welretor.NewPlaceActivity;
import me.welretor.WelreTorMain;
import me.welretor.R;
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
import me.welretor.api.model.CheckInAssociation;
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
 * The list jobs (issue 12) against the stand-in backend: topic items, subjects, item and place details,
 * places, schedule, surveys, topic links and global search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HandlerResultReceiver.class, SearchManagerShadow.class })
public class ListJobsTest extends BackendTestBase {

	private WelreTorApplication app;

	/** Chooses event1 as the launcher does and logs ada in as LoginActivity does. */
	@Before
	public void chooseEventAndLogIn() throws Exception {
		app = Session.app();
		Session.chooseEvent();
		Session.logIn("ada@example.com");
	}

	@Test
	public void topicItemsAreSyncedIntoTheListAndSearchNarrowsThem() throws Exception {
		Activity home = Robolectric.buildActivity(WelreTorMain.class).setup().get();
		tapTile(home, "Sessions");
		ActivityController<ItemsWithTimingFragmentActivity> list = Robolectric.buildActivity(
				ItemsWithTimingFragmentActivity.class, nextStarted(home)).setup();
		runSyncs();
		final ListView listView = (ListView) list.get().findViewById(android.R.id.list);
		Session.await(() -> listView.getAdapter().getCount() >= 3);
		assertTrue(rowTexts(listView).contains("Opening keynote"));

		Shadows.shadowOf(list.get()).clickMenuItem(R.id.menu_search);
		ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
				SearchManagerShadow.searchFor("keynote")).setup();
		final ListView results = (ListView) search.get().findViewById(android.R.id.list);
		Session.await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("Opening keynote"), withoutHeaders(rowTexts(results)));

		// A second search comes to the same (singleTop) screen; with no match the empty view shows.
		search.newIntent(SearchManagerShadow.searchFor("zzz"));
		final ListView none = (ListView) search.get().findViewById(android.R.id.list);
		Session.await(() -> none.getAdapter() != null && none.getAdapter().isEmpty());
		assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());
		assertTrue(((TextView) none.getEmptyView()).getText().toString().startsWith("No results found!"));
	}

	@Test
	public void anItemAddedFromTheListFooterShowsInTheTopicAfterARefresh() throws Exception {
		ActivityController<ItemsWithTimingFragmentActivity> list = Robolectric.buildActivity(
				ItemsWithTimingFragmentActivity.class,
				ItemsWithTimingFragmentActivity.createIntent(app, 1, true, "Sessions", 0)).setup();
		list.get().findViewById(R.id.add_item_button).performClick();
		Activity form = Robolectric.buildActivity(NewItemActivity.class, nextStarted(list.get())).setup().get();
		((TextView) form.findViewById(R.id.new_item_nameTxt)).setText("Hallway track");
		((TextView) form.findViewById(R.id.new_item_descriptionTxt)).setText("Talks & coffee");
		form.findViewById(R.id.new_item_add).performClick();
		Session.await(() -> form.isFinishing());
		Intent posted = Shadows.shadowOf(form).getNextStartedActivity();
		assertEquals(HyveFragmentActivity.class.getName(), posted.getComponent().getClassName());
		Activity post = Robolectric.buildActivity(HyveFragmentActivity.class, posted).setup().get();
		ViewGroup chosen = (ViewGroup) post.findViewById(R.id.LinearLayout_hyve_selected_objects);
		assertEquals("Hallway track", ((Button) chosen.getChildAt(0)).getText().toString());

		Shadows.shadowOf(list.get()).clickMenuItem(R.id.menu_refresh);
		runSyncs();
		final ListView listView = (ListView) list.get().findViewById(android.R.id.list);
		Session.await(() -> rowTexts(listView).contains("Hallway track"));
	}

	@Test
	public void aDescriptionListShowsEachItemsDescription() throws Exception {
		Activity home = Robolectric.buildActivity(WelreTorMain.class).setup().get();
		tapTile(home, "Speakers");
		Activity list = Robolectric.buildActivity(ItemsWithDescriptionFragmentActivity.class, nextStarted(home))
				.setup().get();
		runSyncs();
		final ListView listView = (ListView) list.findViewById(android.R.id.list);
		Session.await(() -> rowTexts(listView).contains("Sam Lee"));
		View row = listView.getAdapter().getView(rowTexts(listView).indexOf("Sam Lee"), null, listView);
		assertEquals("Chairs the mobile apps panel.",
				((TextView) row.findViewById(R.id.places_list_item_description)).getText().toString());
	}

	@Test
	public void aSubjectsTopicOpensItsItems() throws Exception {
		Activity home = Robolectric.buildActivity(WelreTorMain.class).setup().get();
		tapTile(home, "Programme");
		Activity subjects = Robolectric.buildActivity(SubjectListFragmentActivity.class, nextStarted(home)).setup().get();
		runSyncs();
		final ListView topics = (ListView) subjects.findViewById(android.R.id.list);
		Session.await(() -> rowTexts(topics).contains("Speakers"));
		Shadows.shadowOf(subjects).clickMenuItem(R.id.menu_search);
		Activity search = Robolectric.buildActivity(SearchActivity.class, SearchManagerShadow.searchFor("spea"))
				.setup().get();
		final ListView found = (ListView) search.findViewById(android.R.id.list);
		Session.await(() -> rowTexts(found).contains("Speakers"));
		assertEquals(Arrays.asList("Speakers"), withoutHeaders(rowTexts(found)));
		click(topics, rowTexts(topics).indexOf("Speakers"));

		Activity items = Robolectric.buildActivity(ItemsWithTimingFragmentActivity.class, nextStarted(subjects))
				.setup().get();
		runSyncs();
		final ListView listView = (ListView) items.findViewById(android.R.id.list);
		Session.await(() -> rowTexts(listView).containsAll(Arrays.asList("Alex Morgan", "Sam Lee")));
	}

	@Test
	public void anItemAddedToMyScheduleShowsInMySchedule() throws Exception {
		Activity list = Robolectric.buildActivity(ItemsWithTimingFragmentActivity.class,
				ItemsWithTimingFragmentActivity.createIntent(app, 1, true, "Sessions", 0)).setup().get();
		runSyncs();
		final ListView listView = (ListView) list.findViewById(android.R.id.list);
		Session.await(() -> rowTexts(listView).contains("Mobile apps panel"));
		click(listView, rowTexts(listView).indexOf("Mobile apps panel"));

		Intent view = nextStarted(list);
		assertEquals(ItemDetailsFragmentActivity.class.getName(), resolve(view));
		final Activity details = Robolectric.buildActivity(ItemDetailsFragmentActivity.class, view).setup().get();
		runSyncs();
		Session.await(() -> "Mobile apps panel".equals(text(details, R.id.details_nameText)));
		assertEquals(app.getString(R.string.details_add_to_my_schedule), text(details, R.id.details_add_to_schedule_text));
		details.findViewById(R.id.details_add_to_schedule_button).performClick();
		Session.await(() -> app.getString(R.string.details_remove_from_my_schedule)
				.equals(text(details, R.id.details_add_to_schedule_text)));

		Activity home = Robolectric.buildActivity(WelreTorMain.class).setup().get();
		tapTile(home, "My schedule");
		Activity schedule = Robolectric.buildActivity(ItemsScheduleFragmentActivity.class, nextStarted(home)).setup().get();
		final ListView favorites = (ListView) schedule.findViewById(R.id.places_listView);
		Session.await(() -> rowTexts(favorites).contains("Mobile apps panel"));
		assertEquals(Arrays.asList("Mobile apps panel"), withoutHeaders(rowTexts(favorites)));

		// Opened again, the item knows it is in my schedule (the sync stores the caller's favourite); removed, it
		// leaves My schedule.
		final Activity again = Robolectric.buildActivity(ItemDetailsFragmentActivity.class, view).setup().get();
		runSyncs();
		Session.await(() -> app.getString(R.string.details_remove_from_my_schedule)
				.equals(text(again, R.id.details_add_to_schedule_text)));
		again.findViewById(R.id.details_add_to_schedule_button).performClick();
		Session.await(() -> app.getString(R.string.details_add_to_my_schedule)
				.equals(text(again, R.id.details_add_to_schedule_text)));
		assertTrue(ServerApi.getFavorites(1).isEmpty());
	}

	@Test
	public void aNearbyPlaceOpensItsDetailsAndInformation() throws Exception {
		standAt(48.8531, 2.3500);
		Activity home = Robolectric.buildActivity(WelreTorMain.class).setup().get();
		tapTile(home, "Places");
		Activity places = Robolectric.buildActivity(PlacesFragmentActivity.class, nextStarted(home)).setup().get();
		final ListView listView = (ListView) places.findViewById(R.id.places_listView);
		Session.await(() -> rowTexts(listView).contains("Main Hall"));
		assertTrue(rowTexts(listView).containsAll(Arrays.asList("Expo Hall", "Summit Cafe")));
		click(listView, rowTexts(listView).indexOf("Main Hall"));

		final Activity details = Robolectric.buildActivity(PlaceDetailsFragmentActivity.class, nextStarted(places))
				.setup().get();
		Session.await(() -> "Main Hall".equals(text(details, R.id.details_nameText)));
		details.findViewById(R.id.details_infoButton).performClick();
		final Activity information = Robolectric.buildActivity(PlaceInformationActivity.class, nextStarted(details))
				.setup().get();
		Session.await(() -> "Venues".equals(text(information, R.id.place_information_typeText)));
	}

	@Test
	public void aNewPlaceAddedWhereIStandShowsNearby() throws Exception {
		standAt(48.8600, 2.3400);
		Intent intent = new Intent(app, PlacesFragmentActivity.class);
		Activity places = Robolectric.buildActivity(PlacesFragmentActivity.class, intent).setup().get();
		final ListView listView = (ListView) places.findViewById(R.id.places_listView);
		Session.await(() -> rowWith(listView, R.id.places_list_add_icon) != null);
		rowWith(listView, R.id.places_list_add_icon).performClick();

		Activity form = Robolectric.buildActivity(NewPlaceActivity.class, nextStarted(places)).setup().get();
		((TextView) form.findViewById(R.id.new_place_nameTxt)).setText("Poster corner");
		form.findViewById(R.id.new_place_categoryTxt).performClick();
		AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
		categories.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Programme", text(form, R.id.new_place_categoryTxt));
		form.findViewById(R.id.new_place_add).performClick();
		Session.await(() -> form.isFinishing());
		Intent posted = Shadows.shadowOf(form).getNextStartedActivity();
		assertEquals(HyveFragmentActivity.class.getName(), posted.getComponent().getClassName());

		Activity again = Robolectric.buildActivity(PlacesFragmentActivity.class, intent).setup().get();
		final ListView nearby = (ListView) again.findViewById(R.id.places_listView);
		Session.await(() -> rowTexts(nearby).contains("Poster corner"));
	}

	@Test
	public void aSurveyedItemRatedFiveLeavesTheSurvey() throws Exception {
		Intent intent = new Intent(app, SubjectWithSurveyListFragmentActivity.class);
		intent.putExtra("TITLE", "Surveys");
		intent.putExtra("ARGS", "1");
		Activity subjects = Robolectric.buildActivity(SubjectWithSurveyListFragmentActivity.class, intent).setup().get();
		final ListView topics = (ListView) subjects.findViewById(R.id.places_listView);
		Session.await(() -> rowTexts(topics).contains("Speakers"));
		click(topics, rowTexts(topics).indexOf("Speakers"));

		Intent surveyIntent = nextStarted(subjects);
		Activity survey = Robolectric.buildActivity(ItemsWithSurveyFragmentActivity.class, surveyIntent).setup().get();
		final ListView items = (ListView) survey.findViewById(R.id.places_listView);
		Session.await(() -> rowTexts(items).contains("Alex Morgan"));
		click(items, rowTexts(items).indexOf("Alex Morgan"));
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		rate.getListView().performItemClick(null, 4, 4);
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Session.await(() -> !rowTexts(items).contains("Alex Morgan"));
		assertTrue(rowTexts(items).contains("Sam Lee"));
		assertEquals(5, ServerApi.getItemRating(201, 1).getRating(), 0);

		Activity again = Robolectric.buildActivity(ItemsWithSurveyFragmentActivity.class, surveyIntent).setup().get();
		final ListView unrated = (ListView) again.findViewById(R.id.places_listView);
		Session.await(() -> rowTexts(unrated).contains("Sam Lee"));
		assertTrue(!rowTexts(unrated).contains("Alex Morgan"));
	}

	@Test
	public void aTopicsLinkOpensOutsideTheApp() throws Exception {
		Intent intent = new Intent(app, TopicsLinksFragmentActivity.class);
		intent.putExtra("TITLE", "Sessions");
		intent.putExtra("ARGS", "Sessions#1");
		Activity links = Robolectric.buildActivity(TopicsLinksFragmentActivity.class, intent).setup().get();
		final ListView listView = (ListView) links.findViewById(R.id.topic_links_listView);
		Session.await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
		TextView name = (TextView) listView.getAdapter().getView(0, null, listView)
				.findViewById(R.id.topic_links_list_item_text);
		assertEquals("Programme (PDF)", name.getText().toString());
		click(listView, 0);
		Intent opened = nextStarted(links);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(server.url() + "/images/programme.png", opened.getDataString());
	}

	@Test
	public void theHomeSearchBoxFindsItemsAcrossTopics() throws Exception {
		Activity home = Robolectric.buildActivity(WelreTorMain.class).setup().get();
		EditText box = (EditText) home.findViewById(R.id.main_searchTextInput).findViewById(R.id.search_textInput);
		box.setText("hall");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity results = Robolectric.buildActivity(GlobalSearchFragmentActivity.class, nextStarted(home)).setup().get();
		final ListView listView = (ListView) results.findViewById(R.id.places_listView);
		Session.await(() -> rowTexts(listView).contains("Main Hall"));
		assertTrue(rowTexts(listView).contains("Expo Hall"));
		assertTrue(!rowTexts(listView).contains("Summit Cafe"));
	}

	@Test
	public void itemDetailsOfferCalendarMapAndTheItemsCheckIns() throws Exception {
		ServerApi.checkin(1, 101, "Great start", false, false, new ArrayList<CheckInAssociation>());
		Intent view = new Intent(Intent.ACTION_VIEW, DDProvider.BusinessTable.buildItemUri("101"));
		final Activity details = Robolectric.buildActivity(ItemDetailsFragmentActivity.class, view).setup().get();
		runSyncs();
		Session.await(() -> "Opening keynote".equals(text(details, R.id.details_nameText)));
		WebView information = (WebView) details.findViewById(R.id.item_information_descriptionText);
		assertEquals("Welcome and the year ahead.", Shadows.shadowOf(information).getLastLoadData().data);

		details.findViewById(R.id.details_add_to_calendar_button).performClick();
		Intent calendar = nextStarted(details);
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Opening keynote", calendar.getStringExtra("title"));
		assertEquals(ServerApi.getBusinessById(101).getItemTimings().get(0).getStartUTCDate().getTime(),
				calendar.getLongExtra("beginTime", 0));

		details.findViewById(R.id.details_view_on_map_button).performClick();
		Intent map = nextStarted(details);
		assertEquals(VenueMapFragmentActivity.class.getName(), map.getComponent().getClassName());

		final ListView checkins = (ListView) details.findViewById(R.id.checkin_list).findViewById(android.R.id.list);
		Session.await(() -> {
			runSyncs();
			View row = rowWith(checkins, R.id.activity_info_userComment);
			return row != null && ((TextView) row.findViewById(R.id.activity_info_userComment)).getText()
					.toString().contains("Great start");
		});
	}

	@Test
	public void aListReopenedWithinFiveMinutesShowsTheCacheWithoutSyncing() throws Exception {
		Intent intent = ItemsWithTimingFragmentActivity.createIntent(app, 1, true, "Sessions", 0);
		Robolectric.buildActivity(ItemsWithTimingFragmentActivity.class, intent).setup();
		runSyncs();
		Activity again = Robolectric.buildActivity(ItemsWithTimingFragmentActivity.class, intent).setup().get();
		assertEquals(null, Shadows.shadowOf(app).getNextStartedService());
		final ListView listView = (ListView) again.findViewById(android.R.id.list);
		Session.await(() -> rowTexts(listView).contains("Closing talk"));
	}

	@Test
	public void aTopicWithoutItemsShowsItsEmptyMessageOnceTheSyncEnds() throws Exception {
		Activity list = Robolectric.buildActivity(ItemsWithTimingFragmentActivity.class,
				ItemsWithTimingFragmentActivity.createIntent(app, 99, true, "Posters", 0)).setup().get();
		TextView message = (TextView) list.findViewById(R.id.empty_list_button);
		assertEquals(View.GONE, message.getVisibility());
		runSyncs();
		Session.await(() -> message.getVisibility() == View.VISIBLE);
		assertEquals("No Posters found!", message.getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.loading_spinner).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	/** Puts the device at a GPS fix, through Robolectric's location shadow. */
	void standAt(double latitude, double longitude) {
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Shadows.shadowOf(manager).simulateLocation(fix);
	}

	/** The activity the system picks for an implicit intent, its type taken from the content provider. */
	String resolve(Intent intent) {
		Intent typed = new Intent(intent).setDataAndType(intent.getData(), intent.resolveType(app));
		return app.getPackageManager().resolveActivity(typed, 0).activityInfo.name;
	}

	static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	static Intent nextStarted(Activity activity) {
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return intent;
	}

	/** Taps the home grid's tile with this title (the tiles start their screen on touch up). */
	static void tapTile(Activity home, String title) {
		GridView grid = (GridView) home.findViewById(R.id.main_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Button tile = (Button) grid.getAdapter().getView(i, null, grid);
			if (title.equals(tile.getText().toString())) {
				tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
				return;
			}
		}
		throw new AssertionError("no tile " + title);
	}

	/** Taps the list row at position, as a finger would. */
	static void click(ListView listView, int position) {
		assertTrue(position >= 0);
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position,
				listView.getAdapter().getItemId(position));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs each service start that the app recorded, as the system would. */
	private void runSyncs() throws Exception {
		Intent started;
		while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
			if (DDService.class.getName().equals(started.getComponent().getClassName())) {
				final DDService service = Robolectric.buildService(DDService.class, started).create()
						.startCommand(0, 1).get();
				Session.await(() -> Shadows.shadowOf(service).isStoppedBySelf());
			}
		}
		// Lets the lists' loaders reload from what the sync wrote.
		for (int i = 0; i < 5; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The first row of the list that holds a view with this id. */
	static View rowWith(ListView listView, int id) {
		for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			if (row.findViewById(id) != null) return row;
		}
		return null;
	}

	static List<String> withoutHeaders(List<String> rows) {
		rows.removeAll(Arrays.asList((String) null));
		return rows;
	}

	/** The title of each row of the list, by position; null for a section header. */
	static List<String> rowTexts(ListView listView) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
			TextView text = (TextView) listView.getAdapter().getView(i, null, listView)
					.findViewById(R.id.places_list_item_text);
			texts.add(text == null ? null : text.getText().toString());
		}
		return texts;
	}
}
