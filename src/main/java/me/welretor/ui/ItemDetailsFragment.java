/*
 * Shows one item's details, loaded by the numeric id at the end of the incoming intent's data URI.
 * onCreate starts a background getBusinessById sync and a cursor loader. onLoadFinished turns the
 * first row into a Business and hands it to initializeWithBusiness, which fills the header and the
 * information tab from the views inflated in onCreateView. Favorites are added or removed through
 * ApiCaller, and txtSchedule's Boolean tag records the current state. The description is rendered
 * in a WebView after formatDesc rewrites it; two inner clients handle full-screen video and route
 * tapped links.
 */
package me.welretor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.dd.cache.service.DDService;
import me.dd.cache.view.AbstractListView;
import me.dd.cache.view.UtilCursor;
import me.dd.cache.view.UtilCursor.IItemsQuery;
import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.ItemTiming;
import me.welretor.api.model.Settings;
import me.welretor.api.model.UserFavorite;
import me.welretor.api.services.ResponseException;
import me.welretor.image.ImageFetcher;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.HyveFragmentActivity;
import me.welretor.ui.phone.ItemDetailsFragmentActivity;
import me.welretor.ui.phone.VenueMapFragmentActivity;
import me.welretor.ui.phone.WebsiteFragmentActivity;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.DateUtils;
import me.welretor.util.GoogleAnalyticsSessionManager;

/**
 * Handles loader callbacks for one cursor query and uses UtilCursor's item column indexes; the
 * annotation silences the lint warning about enabling JavaScript in the description WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ItemDetailsFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, UtilCursor.IItemsQuery {
	/**
	 * The only loader id handled: onCreateLoader returns null for any other id, and onLoadFinished
	 * ignores it.
	 */
	private static final int ITEM_DETAILS_LOADER = 100;

	/**
	 * Read from the incoming intent and copied to the update activity's intent, defaulting to 0
	 * when absent.
	 */
	private static final String INTENT_ARG_SUBJECT_ID = "SUBJECT_ID";
	private static final String TOPIC_ARGS = "TOPIC_ARGS";
	/**
	 * The same key carries three different extras: the map item id, the website URL, and a string
	 * read back in initializeWithBusiness.
	 */
	private static final String INTENT_ARG = "ARGS";
	private static final String TAG_ACTIVITY = "activity";
	private static final String TAG_INFO = "info";

	/**
	 * Rebuilt from the fragment arguments in onCreate; its data URI ends with the item id, which
	 * onCreate and onCreateLoader both parse.
	 */
	private Intent intent;
	/**
	 * Set when a load finishes and cleared in onLoaderReset; the click handlers dereference it, so
	 * they need a finished load.
	 */
	private Business business;
	private boolean isBundledApp;

	private RatingBar ratingBar;
	private TextView txtComments;
	private TextView txtName;
	private ImageView imgBusiness;
	private TextView txtSchedule;
	private TextView txtTimings;
	private Button btnCheckin;
	protected Hashtable<String, View> tabView = new Hashtable<String, View>();

	private AbstractListView.SyncStatusUpdaterFragment mSyncStatusUpdaterFragment;

	private View root;

	private WebView descWebView;
	/**
	 * Used as the sync parameter, the favorite target, the check-in query key and the checked-in
	 * comparison.
	 */
	private int businessId;
	private Fragment mCheckinListFragment;
	private TabHost mTabHost;
	private FragmentActivity fActivity;
	/**
	 * Last list returned by a favorite API call, emptied whenever the info view is rebuilt;
	 * updateScheduleButton consults it alongside the business's own favorite flag.
	 */
	List<UserFavorite> userFavorites;
	InredisChromeClient chromeClient;
	/**
	 * Set once a video starts in the custom view, so that onPause knows to tear it down.
	 */
	boolean isVideo = false;

	/**
	 * Only the item id travels in the URI, so the opened screen reloads every other field from the
	 * provider.
	 */
	public static final Intent createIntent(Context caller, Business bId) {
		Intent intent = new Intent(caller, ItemDetailsFragmentActivity.class);
		intent.setData(DDProvider.BusinessTable.buildItemUri(String.valueOf(bId.getItemId())));
		return intent;
	}

	public ItemDetailsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the id parse below; a last path segment that is not numeric throws
		// NumberFormatException there.
		intent = BaseFragmentActivity.fragmentArgumentsToIntent(getArguments());
		fActivity = getActivity();
		GoogleAnalyticsSessionManager.getInstance(getActivity(),
				getActivity().getApplication()).trackPageView("/Item Details");
		this.setHasOptionsMenu(true);

		businessId = Integer.parseInt(intent.getData().getLastPathSegment());

		// tracks the background sync
		if (mSyncStatusUpdaterFragment == null) {
			// Reuses a status fragment already registered under the tag, so a recreated fragment
			// does not add a second one.
			mSyncStatusUpdaterFragment = (AbstractListView.SyncStatusUpdaterFragment) getFragmentManager()
					.findFragmentByTag(AbstractListView.SyncStatusUpdaterFragment.TAG);
		}
		// Both branches start the sync; the only difference is whether a new status fragment gets
		// registered first.
		if (mSyncStatusUpdaterFragment == null) {
			mSyncStatusUpdaterFragment = new AbstractListView.SyncStatusUpdaterFragment();
			getFragmentManager().beginTransaction()
					.add(mSyncStatusUpdaterFragment, AbstractListView.SyncStatusUpdaterFragment.TAG).commit();
			triggerDataSync(mSyncStatusUpdaterFragment);
		} else {
			triggerDataSync(mSyncStatusUpdaterFragment);
		}

		// Delivers the item row to onLoadFinished, which then fills the views created in
		// onCreateView.
		getLoaderManager().initLoader(ITEM_DETAILS_LOADER, null, this);
		isBundledApp = StateManager.isBundledApp(getActivity());
		// In a bundled app, a FavoritesEnabled setting whose value is "false" (case-insensitive)
		// hides the add-to-schedule button. Any other value, or a missing setting, leaves it
		// visible. This has to run before createInfoView reads the flag.
		if (isBundledApp) {
			List<Settings> listSettings = CloudConfigFileManager
					.getEventConfig(getActivity()).getConfiguration()
					.getSettings();
			for (Settings settings : listSettings) {
				if (settings.getName().equalsIgnoreCase("FavoritesEnabled")) {
					if (settings.getValue().equalsIgnoreCase("false")) {
						addToFavsVisible = false;
					}
				}
			}
		}
	}

	/**
	 * Sends an ACTION_SYNC intent asking DDService to run getBusinessById with the item id as its
	 * single parameter.
	 */
	private void triggerDataSync(AbstractListView.SyncStatusUpdaterFragment syncFragment) {
		// start the sync
		Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(),
				DDService.class);
		intent.putExtra("method_name", "getBusinessById");
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(businessId);
		intent.putExtra("method_param", params);
		getActivity().startService(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fActivity = getActivity();

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		root = inflater
				.inflate(R.layout.item_details, container, false);
		imgBusiness = (ImageView) root.findViewById(R.id.details_placeImage);
		txtName = (TextView) root.findViewById(R.id.details_nameText);
		ratingBar = (RatingBar) root.findViewById(R.id.details_ratingBar);
		txtComments = (TextView) root.findViewById(R.id.details_ratingText);
		// Only the first entry of ratings_visible is read, and a missing entry counts as true;
		// false hides both the rating bar and the review count text.
		TypedArray ratingsVisibleArray = this.getResources().obtainTypedArray(
				R.array.ratings_visible);
		if (!ratingsVisibleArray.getBoolean(0, true)) {
			ratingBar.setVisibility(View.GONE);
			txtComments.setVisibility(View.GONE);
		}
		btnCheckin = (Button) root.findViewById(R.id.details_checkinBtn);
		btnCheckin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoogleAnalyticsSessionManager.getInstance(getActivity(),
						getActivity().getApplication()).trackEvent(
						"Item Details Page", "Click", "Checkin Button", 0);
				launchUpdateActivity();
			}
		});

		mTabHost = (TabHost) root.findViewById(R.id.tabhost);
		// setup() is required before addTab when the TabHost is found by id rather than hosted by
		// a TabActivity. The info tab is added first, so it is the tab shown initially.
		mTabHost.setup();
		setupInfoTab();
		setupActivityTab();

		return root;
	}

	/**
	 * Runs on every finished load. It sets the title, rebuilds the info tab, then fills the name,
	 * rating, image and check-in state.
	 */
	protected void initializeWithBusiness(Business business) {
		getDDFragmentActivity().setTitle(business.getName());

		this.business = business;
		UpdateInfoView(business);
		

		// The check-in button is disabled when the checked-in id stored by StateManager equals
		// this item.
		boolean isCheckedIn = businessId == StateManager
				.getCheckedInId(fActivity);

		// The name may contain HTML markup or entities, so it is rendered rather than set as plain
		// text.
		txtName.setText(Html.fromHtml(business.getName()));
		ratingBar.setRating(business.getAverageRatingRate());
		txtComments.setText(getString(R.string.details_reviews,
				business.getAverageRatingComments()));

		// Falls back to the type image when the item image is null or empty, and to the app icon
		// when the type image is also null.
		String imageUrl = business.getImageUrl();
		if (imageUrl == null || "".equalsIgnoreCase(imageUrl))
			imageUrl = business.getTypeImageUrl();

		if (imageUrl != null) {
			ImageFetcher mFetcher = WelreTorApplication
					.getThumNailImageFetcher(getActivity());
			mFetcher.loadImage(imageUrl, imgBusiness);
		} else {
			imgBusiness.setImageResource(R.drawable.icon);
		}

		btnCheckin.setEnabled(!isCheckedIn);
		String itemSymbol = intent.getStringExtra(INTENT_ARG);
	}

	/**
	 * Passes the whole Business object to the update activity, so business must already be loaded
	 * when this runs.
	 */
	protected void launchUpdateActivity() {
		Intent intent = new Intent(fActivity, HyveFragmentActivity.class);
		android.util.Log.d("DD", this.getClass().getSimpleName() + " topic id "
				+ business.getTopicId());
		intent.putExtra(TOPIC_ARGS, business);
		intent.putExtra(INTENT_ARG_SUBJECT_ID,
				this.intent.getIntExtra(INTENT_ARG_SUBJECT_ID, 0));
		startActivity(intent);
	}

	/**
	 * Does the same as the check-in button, but logs the analytics event under the action-bar
	 * category.
	 */
	@Override
	public void startUpdateActivity() {
		GoogleAnalyticsSessionManager.getInstance(getActivity(),
				getActivity().getApplication()).trackEvent("Action Bar",
				"Click", "Checkin Button", 0);
		launchUpdateActivity();
	}

	/**
	 * Builds the information screen intent through PlaceInformationActivity's factory from the
	 * current business.
	 */
	private void launchInformationActivity() {
		Intent intent = PlaceInformationActivity.createPlaceInformationIntent(
				business, getActivity());
		startActivity(intent);
	}

	/**
	 * The container gets the checkin_list id in code and is added under tabcontent before addTab,
	 * because setContent(id) looks that id up inside tabcontent.
	 */
	private void setupActivityTab() {
		// If there is no fragment, we'll create one and add it to the
		// activity.
		FrameLayout fragmentContainer = new FrameLayout(getActivity());
		fragmentContainer.setId(R.id.checkin_list);
		fragmentContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) root.findViewById(android.R.id.tabcontent))
				.addView(fragmentContainer);

		FragmentManager fm = getFragmentManager();
		// After recreation, the check-in list fragment is found again by its tag instead of being
		// added twice.
		mCheckinListFragment = (CheckinFeedListFragment) fm.findFragmentByTag("checkinList");
		if (mCheckinListFragment == null) {
			// Create the list fragment and add it to the container.

			ArrayList<Object> params = new ArrayList<Object>();
			// getCheckinsByItem receives the item id as a long, followed by the integer 20.
			params.add((long) businessId);
			params.add(20);

			mCheckinListFragment = CheckinFeedListFragment
					.newInstance(
							businessId,
							DDProvider.CheckinsTable
									.buildCheckinsByItemId(String
											.valueOf(businessId)),
							"getCheckinsByItem", params);
			fm.beginTransaction().add(R.id.checkin_list, mCheckinListFragment, "checkinList")
					.commit();
		}

		mTabHost.addTab(mTabHost
				.newTabSpec(TAG_ACTIVITY)
				.setIndicator(buildIndicator(R.string.profile_activity))
				.setContent(R.id.checkin_list));
	}

	private void setupInfoTab() {
		mTabHost.addTab(mTabHost.newTabSpec(TAG_INFO)
				.setIndicator(buildIndicator(R.string.information))
				.setContent(R.id.informationView));
	}

	/**
	 * The tabs view is passed only to supply layout params; the indicator stays unattached until
	 * addTab adds it.
	 */
	private View buildIndicator(int textRes) {
		final TextView indicator = (TextView) getActivity().getLayoutInflater()
				.inflate(R.layout.tab_widget,
						(ViewGroup) root.findViewById(android.R.id.tabs),
						false);
		indicator.setText(textRes);
		return indicator;
	}

	// On call of this function a webview is populated with contents of business
	// description
	private void UpdateInfoView(final Business business) {
		// Clears userFavorites so that a fresh load starts from the business's stored favorite
		// flag alone.
		descWebView = (WebView) root
				.findViewById(R.id.item_information_descriptionText);

		userFavorites = new ArrayList<UserFavorite>();
		createInfoView(business);
	}

	/**
	 * Shows the schedule section only for items with timings and the map section only for items
	 * with a booth identifier, then loads the description.
	 */
	protected void createInfoView(final Business business) {
		this.business = business;
		View scheduleView = root
				.findViewById(R.id.place_information_scheduleLayout);
		View mapView = root.findViewById(R.id.item_information_mapsLayout);

		if (business.hasItemTimings()) {
			// Show Add to Schedule Button
			View scheduleButton = root
					.findViewById(R.id.details_add_to_schedule_button);

			// When favorites are disabled the button is hidden and gets no listener, so
			// performScheduleAction is unreachable from it.
			if (addToFavsVisible) {
				scheduleButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GoogleAnalyticsSessionManager.getInstance(getActivity(),
								getActivity().getApplication()).trackEvent(
								"Item Information Page", "Click",
								"Add to Favorites Button", 0);
						performScheduleAction();
					}
				});
			} else {
				scheduleButton.setVisibility(View.GONE);
			}

			View calendarButton = root
					.findViewById(R.id.details_add_to_calendar_button);
			calendarButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoogleAnalyticsSessionManager.getInstance(getActivity(),
							getActivity().getApplication()).trackEvent(
							"Item Information Page", "Click",
							"Add to calender Button", 0);

					// Only the first timing is used. ACTION_EDIT with the event MIME type opens an
					// event editor prefilled with begin and end times in milliseconds since the
					// epoch, plus the title.
					List<ItemTiming> itemTimings = business.getItemTimings();
					Intent intent = new Intent(Intent.ACTION_EDIT);
					intent.setType("vnd.android.cursor.item/event");
					intent.putExtra("beginTime", itemTimings.get(0)
							.getStartUTCDate().getTime());
					intent.putExtra("endTime", itemTimings.get(0).getEndUTCDate()
							.getTime());
					intent.putExtra("title", business.getName());
					startActivity(intent);
				}
			});

			txtSchedule = (TextView) root
					.findViewById(R.id.details_add_to_schedule_text);
			txtTimings = (TextView) root
					.findViewById(R.id.details_add_to_schedule_timings);

			// Show scheduleLayout
			scheduleView.setVisibility(View.VISIBLE);
			// Sets the Boolean tag on txtSchedule that performScheduleAction unboxes, so it must
			// run before the button can be tapped.
			updateScheduleButton();
		} else {
			scheduleView.setVisibility(View.GONE);
		}

		if (business.hasBoothIdentifier()) {
			// Show View on Map Button
			View mapButton = root
					.findViewById(R.id.details_view_on_map_button);
			mapButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoogleAnalyticsSessionManager.getInstance(getActivity(),
							getActivity().getApplication()).trackEvent(
							"Item Information Page", "Click",
							"View on Maps button", 0);
					performViewOnMapsOperation(business.getItemId());
				}
			});

			// Show mapLayout
			mapView.setVisibility(View.VISIBLE);
		} else {
			// Hide mapLayout
			mapView.setVisibility(View.GONE);
		}
		init(descWebView, business);
	}

	/**
	 * Requires the host activity to be a BaseFragmentActivity, or the cast throws. NO_HISTORY
	 * keeps the map screen out of the back stack once it is left.
	 */
	private void performViewOnMapsOperation(int itemId) {
		Intent venueMapsIntent = new Intent(getActivity(), VenueMapFragmentActivity.class);
		venueMapsIntent.putExtra(INTENT_ARG, itemId);
		venueMapsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
		activity.openActivityOrFragment(venueMapsIntent);

	}

	protected void performScheduleAction() {
		// A true tag means the item is already a favorite, so the tap removes it; false adds it. A
		// null tag would throw on unboxing.
		boolean isInSchedule = (Boolean) txtSchedule.getTag();
		if (isInSchedule)
			removeFromMySchedule();
		else
			addToMySchedule();
	}

	/**
	 * doCall passes the user id and item id through to callApi as args[0] and args[1]; both are
	 * cast to Integer. On success the local flag and the returned list both mark the item as a
	 * favorite. On error the host activity is closed after the base handling.
	 */
	protected void addToMySchedule() {
		ApiCaller<List<UserFavorite>> caller = new ApiCaller<List<UserFavorite>>(
				getActivity(), // context
				"Create Favorite", // task
				// name
				R.string.details_adding_to_schedule) { // msg
			@Override
			protected List<UserFavorite> callApi(Object... args)
					throws ResponseException {
				return ServerApi.createFavorite((Integer) args[0],
						(Integer) args[1]);
			}

			@Override
			protected void onCallback(List<UserFavorite> result, Object... args) {
				business.setCurrentUserFavorite(true);
				userFavorites = result;
				updateScheduleButton();
			}

			@Override
			protected void onError(ResponseException exception) {
				super.onError(exception);
				getActivity().finish();
			}
		};
		caller.doCall(StateManager.getUserId(getActivity()), businessId);
	}

	/**
	 * Mirrors addToMySchedule through deleteFavorite: on success the flag is cleared and the
	 * returned list stored, and on error the host activity is closed.
	 */
	protected void removeFromMySchedule() {
		ApiCaller<List<UserFavorite>> caller = new ApiCaller<List<UserFavorite>>(
				getActivity(), // context
				"Create Favorite", // task
				// name
				R.string.details_removing_from_schedule) { // msg
			@Override
			protected List<UserFavorite> callApi(Object... args)
					throws ResponseException {
				return ServerApi.deleteFavorite((Integer) args[0],
						(Integer) args[1]);
			}

			@Override
			protected void onCallback(List<UserFavorite> result, Object... args) {
				userFavorites = result;
				business.setCurrentUserFavorite(false);
				updateScheduleButton();
			}

			@Override
			protected void onError(ResponseException exception) {
				super.onError(exception);
				getActivity().finish();
			}
		};
		caller.doCall(StateManager.getUserId(getActivity()), businessId);
	}

	// Function to populate a webview with contents
	void init(WebView wv, Business business) {
		String desc = "";

		chromeClient = new InredisChromeClient(
				getActivity());
		wv.setWebViewClient(new WebSiteWebViewClient());

		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setPluginsEnabled(true);
		wv.setWebChromeClient(chromeClient);
		wv.getSettings().setDomStorageEnabled(true);

		desc = business.getDescription();

		wv.loadDataWithBaseURL(null, (desc != null) ? formatDesc(desc) : "", "text/html",
				"UTF-8", null);
	}

	@Override
	public void onPause() {
		// Tears down a video shown in the custom view before the fragment pauses.
		if (isVideo)
			chromeClient.onHideCustomView();
		super.onPause();
	}

	/**
	 * Runs formatDesc on a fixed sample string and prints the result to standard output.
	 */
	public static void main(String[] args) {
		String desc = "<a href=\"http://files.example/sample_brochure.pdf";

		desc = formatDesc(desc);
		System.out.println(desc);
	}

	@SuppressLint("DefaultLocale")
	private static String formatDesc(String desc) {

		if (desc.contains(".pdf")) {
			String googleDocLink = "http://docs.google.com/gview?embedded=true&url=";
			// Finds the last "href" before the first ".pdf". Adding 6 skips the six characters of
			// href=", so the viewer prefix goes right after the opening quote. Example: in <a
			// href="x.pdf"> the href is at 3, and the prefix is inserted at 9, just before x.pdf.
			// Only the first PDF link is handled.
			int startHref = desc.lastIndexOf("href", desc.indexOf(".pdf"));
			if (startHref >= 0) {
				startHref = startHref + 6;

				desc = desc.substring(0, startHref)
						+ googleDocLink
						+ desc.substring(startHref);
				Log.d("DD", desc);
			}
		}

		// replace tt://item links with item content URIs
		if (desc.contains("tt://item")) {
			// tt://item/39950/0
			Pattern p = Pattern.compile("tt://item/\\d+/0");
			Matcher m = p.matcher(desc);
			while (m.find()) {
				Pattern itemPattern = Pattern.compile("\\d+");
				Matcher itemIdMatcher = itemPattern.matcher(m.group());
				if (itemIdMatcher.find()) {
					desc = desc.replace(
							m.group(),
							DDProvider.BusinessTable.buildItemUri(
									itemIdMatcher.group()).toString());
					System.out.println(itemIdMatcher.group());
				}
			}
		}

		// Replaces a few characters in the U+00AA to U+00DB range with numeric character
		// references and escapes '%' as &#37;, including any '%' inside the URLs inserted above.
		StringBuilder buf = new StringBuilder();
		int len = desc.length();
		for (int i = 0; i < len; i++) {
			char chr = desc.charAt(i);
			switch (chr) {
			case '\u00D1':
				buf.append("&#8211;");
				break;
			case '\u00D5':
				buf.append("&#8217;");
				break;
			case '\u00D4':
				buf.append("&#8216;");
				break;
			case '\u00D2':
				buf.append("&#8220;");
				break;
			case '\u00D3':
				buf.append("&#8221;");
				break;
			case '\u00DB':
				buf.append("&#8364;");
				break;
			case '\u00AA':
				buf.append("&#8482;");
				break;
			case '%':
				buf.append("&#37;");
				break;
			default:
				buf.append(chr);
				break;
			}

		}

		// Every literal &amp; becomes a space followed by a bare ampersand.
		String newDesc = buf.toString().replaceAll("&amp;", " &");
		return newDesc;
	}

	protected void updateScheduleButton() {
		// Assumes at least one timing, which holds because createInfoView calls this only when
		// hasItemTimings is true. Either the business flag or the last API list marking the item
		// is enough to show the remove label with a true tag.
		List<ItemTiming> listTimings = business.getItemTimings();
		txtTimings.setText(DateUtils.getPeriod(listTimings.get(0)
				.getStartUTCDate(), listTimings.get(0).getEndUTCDate()));
		if (business.isCurrentUserFavorite()
				|| UserFavorite.containsBusiness(userFavorites, businessId)) {
			txtSchedule.setText(R.string.details_remove_from_my_schedule);
			txtSchedule.setTag(true);
		} else {
			txtSchedule.setText(R.string.details_add_to_my_schedule);
			txtSchedule.setTag(false);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		switch (id) {
		case ITEM_DETAILS_LOADER:
			Uri itemsUri = intent.getData();
			// Re-parses the id from the same URI that onCreate used. The rows are sorted by name
			// ignoring case, but only the first row is read.
			businessId = Integer.valueOf(itemsUri.getLastPathSegment());
			loader = new CursorLoader(getActivity(), itemsUri,
					IItemsQuery.PROJECTION, null, null,
					"name COLLATE NOCASE");
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
		case ITEM_DETAILS_LOADER:
			// An empty or null cursor leaves the screen unchanged.
			if (data != null && data.moveToFirst()) {
				Business business = new Business();
				business.setDescription(data.getString(IItemsQuery.DESCRIPTION));
				business.setImageUrl(data.getString(IItemsQuery.IMAGE_URL));
				business.setItemId(data.getInt(IItemsQuery.ITEM_ID));
				business.setName(data.getString(IItemsQuery.NAME));
				business.setTypeImageUrl(data.getString(IItemsQuery.TYPE_IMAGE_URL));
				business.setTopicId(data.getInt(IItemsQuery.TOPIC_ID));
				// A row with timings yields exactly one ItemTiming, built from the start and end
				// columns read as epoch milliseconds.
				if(UtilCursor.hasTimigs(data)){
					List<ItemTiming> itemTimings = new ArrayList<ItemTiming>();
					ItemTiming itemTiming = new ItemTiming();
					itemTiming.setEndUTCDate(new Date(data.getLong(IItemsQuery.ITEM_END_TIME)));
					itemTiming.setStartUTCDate(new Date(data.getLong(IItemsQuery.ITEM_START_TIME)));
					itemTimings.add(itemTiming);
					business.setItemTimings(itemTimings);
				}
				// Any positive value in the favorite column counts as a favorite.
				business.setCurrentUserFavorite(data.getInt(IItemsQuery.IS_USER_FAV) > 0);
				business.setBoothIdentifier(data.getString(IItemsQuery.BOOTH_IDENTIFIER));
				initializeWithBusiness(business);
			}
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Only the field is cleared; the views keep showing the last loaded item.
		this.business = null;
	}

	/**
	 * Handles full-screen HTML5 video by replacing the activity's content view with the custom
	 * view, and restores the page when playback ends or the video loses focus.
	 */
	public class InredisChromeClient extends WebChromeClient implements
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
		private FrameLayout mCustomViewContainer;
		private WebChromeClient.CustomViewCallback mCustomViewCallback;
		private LinearLayout mContentView;
		private VideoView mCustomVideoView;
		final FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		private Activity interfazWeb;

		public InredisChromeClient(Activity activity) {
			this.interfazWeb = activity;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// if a view already exists then immediately terminate the new one
			if (view instanceof FrameLayout) {

				// While a custom view is already held, a new request is dismissed at once through
				// its callback.
				if (mCustomViewContainer != null) {
					android.util.Log.d("DD",
							"inside customviewcontainer != null");
					callback.onCustomViewHidden();
				} else {
					mCustomViewContainer = (FrameLayout) view;

					mCustomViewContainer.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
					mCustomViewCallback = callback;
					mContentView = (LinearLayout) interfazWeb
							.findViewById(R.id.place_information_main_container);

					// The main layout is swapped out only when the focused child is a VideoView.
					// Otherwise the container and callback are kept but nothing is shown.
					if (mCustomViewContainer.getFocusedChild() instanceof VideoView) {
						mCustomVideoView = (VideoView) mCustomViewContainer
								.getFocusedChild();
						mContentView.setVisibility(LinearLayout.GONE);
						mCustomViewContainer.setVisibility(View.VISIBLE);
						interfazWeb.setContentView(mCustomViewContainer);

						mCustomVideoView.setOnCompletionListener(this);
						mCustomVideoView.setOnErrorListener(this);
						mCustomVideoView.requestFocus();
						isVideo = true;
						// Losing focus is treated as leaving the video: the video is torn down,
						// the description reloaded and the main layout restored.
						mCustomVideoView
								.setOnFocusChangeListener(new View.OnFocusChangeListener() {
									@Override
									public void onFocusChange(View view,
											boolean hasFocus) {
										if (!hasFocus) {
											mCustomViewContainer.setVisibility(View.GONE);
											onHideCustomView();
											init(descWebView,business);
											interfazWeb.setContentView(mContentView);
										}
									}
								});
						mCustomVideoView.start();
					}

				}
			}
		}

		/**
		 * Acts only while a video view is held. It stops and detaches the video, notifies the
		 * WebView through the callback (an exception there is only logged), reloads the
		 * description and puts the main layout back.
		 */
		@Override
		public void onHideCustomView() {
			if (mCustomVideoView != null) {
				mCustomVideoView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomVideoView);

				if (mCustomVideoView != null) {
					mCustomVideoView.stopPlayback();
					mCustomVideoView.clearFocus();
					mCustomVideoView = null;
				}
				mCustomViewContainer.setVisibility(View.GONE);
				try {
					mCustomViewCallback.onCustomViewHidden();
				} catch (Exception e) {
					android.util.Log.d("DD", "mcustomviewcallback error");
				}

				mContentView.setVisibility(View.VISIBLE);
				init(descWebView,business);
				interfazWeb.setContentView(mContentView);

			}

		}

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Stops the player before onHideCustomView releases the video view.
			mediaPlayer.stop();
			mCustomViewContainer.setVisibility(View.GONE);
			onHideCustomView();
		}

		@Override
		public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
			// Replaces the activity content with the main layout. Returning true marks the error
			// as handled, so the completion listener is not invoked for it.
			interfazWeb.setContentView(R.layout.main);
			return true;
		}
	}

	/**
	 * URLs containing the app's content-URI prefix are opened through the host activity, and all
	 * others go to WebsiteFragmentActivity. Returning true stops the WebView from navigating away
	 * from the description itself.
	 */
	private class WebSiteWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.contains("content://me.welretor")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

				BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
				activity.openActivityOrFragment(intent);
			}else{
				Intent intent = new Intent(getActivity(),
						WebsiteFragmentActivity.class);
				intent.putExtra(INTENT_ARG, url);
				startActivity(intent);
			}
			return true;
		}
	}
	/**
	 * Declared last, but field initializers run before the constructor body, so the true default
	 * is already set when onCreate may clear it.
	 */
	private boolean addToFavsVisible=true;
}
