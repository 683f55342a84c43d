/*
 * Shows one business: a map pin with a navigation button when it has coordinates, otherwise
 * add-to-schedule and add-to-calendar controls when it has timings, and always an HTML description
 * in a WebView. The business comes serialized in the launch intent or, failing that, is fetched by
 * the numeric last path segment of the intent's data URI. Both paths end in
 * initializeWithBusiness. Schedule state lives in three places: the business favorite flag, the
 * userFavorites list and a Boolean tag on the schedule text, and the create and delete calls
 * refresh all three. A nested chrome client swaps the whole content view to an embedded video and
 * restores the saved main container afterwards.
 */
package me.welretor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.ItemTiming;
import me.welretor.api.model.Topic;
import me.welretor.api.model.UserFavorite;
import me.welretor.api.services.ResponseException;
import me.welretor.util.BusinessHelper;
import me.welretor.util.DateUtils;
import me.welretor.util.GoogleAnalyticsSessionManager;

import org.apache.commons.lang.StringEscapeUtils;

public class PlaceInformationActivity extends MapActivity {

	/**
	 * Extra key written by createPlaceInformationIntent and read back in onCreate.
	 */
	private static final String INTENT_ARG_BUSINESS = "BUSINESS";
	private Intent intent;
	private WebView descWebView;
	private Business business;
	/**
	 * Latest favorites list returned by the create or delete call; it starts empty and is checked
	 * alongside the business flag in updateScheduleButton.
	 */
	List<UserFavorite> userFavorites;
	private int businessId;
	private TextView txtSchedule;
	private TextView txtTimings;
	/**
	 * Replaced by every init call, so onPause always reaches the client currently attached to the
	 * description view.
	 */
	InredisChromeClient chromeClient;
	/**
	 * Set once a video goes full screen; onPause then hides the video view first.
	 */
	boolean isVideo = false;

	/**
	 * Packs the business both as an extra and as an item URI; onCreate prefers the extra and falls
	 * back to the URI only when the extra is missing.
	 */
	public static Intent createPlaceInformationIntent(Business business, Context context)
	{
		Intent intent = new Intent(context, PlaceInformationActivity.class);
		intent.putExtra(INTENT_ARG_BUSINESS, business);
		intent.setData(BusinessHelper.createUri(business.getItemId()));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_information);

		intent = getIntent();
		descWebView = (WebView)findViewById(R.id.place_information_descriptionText);		
		userFavorites = new ArrayList<UserFavorite>();

		business = (Business)intent.getSerializableExtra(INTENT_ARG_BUSINESS);
		// Without the extra, the id comes from the URI and the business is loaded through the API,
		// whose callback runs initializeWithBusiness.
		if (business == null) {
			businessId = initializeWithUrl();
		} else {
			businessId = business.getItemId();
			initializeWithBusiness(business);
		}

		// Only the extra path sets the title here; the URI path sets it in its API callback.
		if (business != null) {
			setTitle(Html.fromHtml(business.getName()));
		}
		GoogleAnalyticsSessionManager.getInstance(this, getApplication()).trackPageView("/Item information");
	}

	protected int initializeWithUrl() {
		Uri uri = intent.getData();
		// The last path segment must be a plain integer, e.g. a URI ending in /57 gives 57;
		// anything else throws NumberFormatException before any request is made.
		int businessId = Integer.parseInt(uri.getLastPathSegment());

		ApiCaller<Business> caller = new ApiCaller<Business>(this, "Get Business", "Getting business info...", "") {

			@Override
			protected Business callApi(Object... args) throws ResponseException {
				// doCall passes the user id first and the business id second, so args[1] is the
				// business id.
				return ServerApi.getBusinessById((Integer)args[1]);
			}

			@Override
			protected void onCallback(Business result, Object... args) {
				// The topic name is requested here because initializeWithBusiness asks for it only
				// when the business has coordinates.
				performGetTopicName(result.getTopicId());
				initializeWithBusiness(result);
				setTitle(Html.fromHtml(result.getName()));
			}

			@Override
			protected void onError(ResponseException exception) {
				super.onError(exception);
				// A failed load leaves nothing to show, so the screen closes.
				PlaceInformationActivity.this.finish();
			}

		};

		caller.doCall(StateManager.getUserId(this), businessId);
		return businessId;
	}

	protected void initializeWithBusiness(Business business) {
		this.business = business;
		// Both coordinates must be non-zero; a value of exactly 0.0 on either axis counts as no
		// location. The location branch wins over the timings branch, so the two panels never show
		// together.
		boolean hasLocation = (business.getLatitude() != 0.0 && business.getLongitude() != 0.0);
		View locationView = findViewById(R.id.place_information_locationLayout);
		View scheduleView = findViewById(R.id.place_information_scheduleLayout);
		if (hasLocation) {

			MapView mapView = (MapView)findViewById(R.id.place_information_mapview);
			mapView.setBuiltInZoomControls(true);

			performGetTopicName(business.getTopicId());

			List<Overlay> mapOverlays = mapView.getOverlays();
			Drawable drawable = this.getResources().getDrawable(R.drawable.pin_small);
			LocationItemizedOverlay itemizedoverlay = new LocationItemizedOverlay(drawable, this);

			// GeoPoint takes integer microdegrees: latitude 48.858370 becomes 48858370 after
			// multiplying by 1000000 and rounding.
			GeoPoint point = new GeoPoint((int)Math.round(business.getLatitude()*1000000),
					(int)Math.round(business.getLongitude()*1000000));

			OverlayItem overlayitem = new OverlayItem(point, "Place", "PlaceName");

			itemizedoverlay.addOverlay(overlayitem);
			mapOverlays.add(itemizedoverlay);
			mapView.getController().setCenter(point);
			mapView.getController().setZoom(14);

			Button b = (Button)findViewById(R.id.navigate_button);

			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try{
						// The coordinates go into a navigation URI as latitude,longitude. If no
						// activity accepts it, startActivity throws and the catch shows a toast
						// instead of crashing.
						String url = "google.navigation:q="+business.getLatitude()+","+business.getLongitude();
						Intent i = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(i);
					}catch(Exception e){
						Toast.makeText(getBaseContext(),"Sorry! Google Navigation is not responding to this request",Toast.LENGTH_SHORT).show();
					}
				}
			});

			locationView.setVisibility(View.VISIBLE);

			scheduleView.setVisibility(View.GONE);

		} else if (business.hasItemTimings()) {
			View b = findViewById(R.id.details_add_to_schedule_button);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoogleAnalyticsSessionManager.getInstance(getBaseContext(), getApplication()).trackEvent("Item Information Page","Click","Add to Favorites Button",0);
					performScheduleAction();
				}
			});

			View calBut=findViewById(R.id.details_add_to_calendar_button);

			calBut.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					GoogleAnalyticsSessionManager.getInstance(getBaseContext(), getApplication()).trackEvent("Item Information Page","Click","Add to calender Button",0);
					List<ItemTiming> itemTimings=business.getItemTimings();
					Intent intent = new Intent(Intent.ACTION_EDIT);
					intent.setType("vnd.android.cursor.item/event");
					// Only the first timing is handed to the calendar editor, so getItemTimings
					// must hold at least one entry here.
					intent.putExtra("beginTime", itemTimings.get(0).getStartTime().getTime());
					intent.putExtra("endTime", itemTimings.get(0).getEndTime().getTime());
					intent.putExtra("title", business.getName());
					startActivity(intent);
				}

			});

			// Both text views must be assigned before updateScheduleButton, which writes to them.
			txtSchedule = (TextView)findViewById(R.id.details_add_to_schedule_text);
			txtTimings = (TextView)findViewById(R.id.details_add_to_schedule_timings);

			locationView.setVisibility(View.GONE);

			scheduleView.setVisibility(View.VISIBLE);

			updateScheduleButton();

		} else {

			locationView.setVisibility(View.GONE);

			scheduleView.setVisibility(View.GONE);

		}
		// Runs in every branch, so the description is shown even when neither panel is.
		init(descWebView,business);
	}

	/**
	 * MapActivity requires this; no route is ever drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	protected void updateTopic(String topicName) {
		TextView tv = (TextView)findViewById(R.id.place_information_typeText);
		tv.setText(topicName);
	}

	protected void performGetTopicName(long topicId) {
		ApiCaller<Topic> caller = new ApiCaller<Topic>(this, "GET TOPIC", R.string.loading) {

			@Override
			protected Topic callApi(Object... args) throws ResponseException {
				// topicId is a long, so doCall boxes it as Long and this cast must match.
				return ServerApi.getTopicById((Long)args[0]);
			}

			@Override
			protected void onCallback(Topic result, Object... args) {
				super.onCallback(result, args);
				updateTopic(result.getName());
			}

		};

		caller.doCall(topicId);

	}

	protected void updateScheduleButton() {
		// Reads index 0, so it relies on the timings branch having been chosen.
		List<ItemTiming> listTimings = business.getItemTimings();
		txtTimings.setText(DateUtils.getPeriod(listTimings.get(0).getStartTime(), listTimings.get(0).getEndTime()));
		// Either source marks the business as scheduled: the business flag, or businessId
		// appearing in the last favorites list.
		if ((business.isCurrentUserFavorite()) || UserFavorite.containsBusiness(this.userFavorites, businessId)) {
			txtSchedule.setText(R.string.details_remove_from_my_schedule);
			// The tag records the current state for performScheduleAction; it stays null until
			// this method has run once.
			txtSchedule.setTag(Boolean.TRUE);
		} else {
			txtSchedule.setText(R.string.details_add_to_my_schedule);
			txtSchedule.setTag(Boolean.FALSE);
		}
	}

	protected void performScheduleAction() {
		// Unboxing the tag throws if updateScheduleButton has not run yet.
		boolean isInSchedule = (Boolean)txtSchedule.getTag();
		if (isInSchedule) {
			removeFromMySchedule();
		} else {
			addToMySchedule();
		}
	}

	protected void addToMySchedule() {

		ApiCaller<List<UserFavorite>> caller = new ApiCaller<List<UserFavorite>>(this, "Create Favorite", R.string.details_adding_to_schedule) {

			@Override
			protected List<UserFavorite> callApi(Object... args) throws ResponseException {
				// args follow doCall's order: user id, then business id.
				return ServerApi.createFavorite((Integer)args[0], (Integer)args[1]);
			}

			@Override
			protected void onCallback(List<UserFavorite> result, Object... args) {
				// Flag, list and label are refreshed together so the next click toggles the other
				// way.
				business.setCurrentUserFavorite(true);
				userFavorites = result;
				updateScheduleButton();
			}

			@Override
			protected void onError(ResponseException exception) {
				super.onError(exception);
				// Any failure closes the screen rather than leaving a stale label.
				PlaceInformationActivity.this.finish();
			}

		};

		caller.doCall(StateManager.getUserId(PlaceInformationActivity.this), businessId);

	}

	protected void removeFromMySchedule() {

		ApiCaller<List<UserFavorite>> caller = new ApiCaller<List<UserFavorite>>(this, "Create Favorite", R.string.details_removing_from_schedule) {

			@Override
			protected List<UserFavorite> callApi(Object... args) throws ResponseException {
				return ServerApi.deleteFavorite((Integer)args[0], (Integer)args[1]);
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
				PlaceInformationActivity.this.finish();
			}

		};

		caller.doCall(StateManager.getUserId(PlaceInformationActivity.this), businessId);
	}

	/**
	 * Holds the map pins; ItemizedOverlay pulls them back through size and createItem.
	 */
	public class LocationItemizedOverlay extends ItemizedOverlay {
		private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();

		private Context context;

		public LocationItemizedOverlay(Drawable defaultMarker, Context c) {
			// boundCenterBottom anchors the marker's bottom center on the point, so the tip of the
			// pin marks the spot.
			super(boundCenterBottom(defaultMarker));
			this.context = c;
		}

		public void addOverlay(OverlayItem overlay) {
			overlays.add(overlay);
			// populate must follow each add so the overlay rebuilds its items from createItem and
			// size.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return overlays.get(i);
		}

		@Override
		public int size() {
			return overlays.size();
		}
	}

	/**
	 * Enables JavaScript, plugins and DOM storage and loads the description as HTML with no base
	 * URL. The description goes through formatDesc before unescaping, and a null description loads
	 * an empty page. Each call installs a new chrome client, whose video state starts empty.
	 */
	void init(WebView webView,Business business)
	{
		chromeClient = new InredisChromeClient(this);
		webView.setWebViewClient( new WebSiteWebViewClient());
		webView.getSettings().setJavaScriptEnabled( true );
		webView.getSettings().setPluginsEnabled( true ); 
		webView.setWebChromeClient( chromeClient );
		webView.getSettings().setDomStorageEnabled( true ); 
		webView.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml(business.getDescription() != null ? formatDesc(business.getDescription()) : ""), "text/html", "UTF-8", null);
	}

	private class WebSiteWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{            
			// Link taps load inside this same WebView; returning true tells WebView the navigation
			// was handled here.
			view.loadUrl(url);  
			return true;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {
		// A showing video is torn down before the activity pauses.
		if(isVideo)
			chromeClient.onHideCustomView();
		super.onPause();
	}

	/**
	 * Prints formatDesc's output for a sample anchor string.
	 */
	public static void main(String args[])
	{
		String desc="<a href=\"http://files.example/a31417294ca741b2817e693312df9b7d_sample.pdf";
		desc=formatDesc(desc);
		System.out.println(desc);
	}

	// Routes a PDF link through the Google Docs viewer
	private static String formatDesc(String desc)
	{
		String googleDocLink="http://docs.google.com/gview?embedded=true&url=";
		// Only the first .pdf occurrence is rewritten; later ones stay as they are.
		if(desc.contains(".pdf"))
		{
			// Searches backward from that .pdf for the nearest href. The +6 skips the four
			// letters, the equals sign and the opening quote, so for <a href="x.pdf the viewer
			// prefix lands right before x.pdf. A description with no href before the .pdf is
			// returned unchanged.
			int startHref=desc.lastIndexOf("href", desc.indexOf(".pdf"));
			if(startHref>=0)
			{
				startHref=startHref+6;
				desc=desc.substring(0,startHref)+googleDocLink+desc.substring(startHref);
				Log.d("DD",desc);
			}
		}
		return desc;
	}

	/**
	 * Lets the description's embedded video play full screen. On show it swaps the activity
	 * content to the video's container; on hide, completion or focus loss it restores the main
	 * container saved beforehand.
	 */
	public class InredisChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

		private FrameLayout mCustomViewContainer;
		private WebChromeClient.CustomViewCallback mCustomViewCallback;
		private VideoView mCustomVideoView;
		private LinearLayout mContentView;
		private PlaceInformationActivity interfazWeb;

		final FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		public InredisChromeClient(PlaceInformationActivity activity) {
			interfazWeb = activity;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (view instanceof FrameLayout) 
			{
				// Only one custom view is held at a time; a second request is declined at once
				// through its callback.
				if(mCustomViewContainer!=null)
				{
					Log.d("DD","inside customviewcontainer != null");
					callback.onCustomViewHidden();
				}
				else
				{
					mCustomViewContainer = (FrameLayout) view;
					mCustomViewContainer.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT ) );
					mCustomViewCallback = callback;
					// The main container is saved before setContentView replaces it, so the hide
					// path can put it back.
					mContentView = (LinearLayout) interfazWeb.findViewById(R.id.place_information_main_container);
					// Only a focused VideoView child triggers the swap; any other custom view is
					// kept in the fields but never shown.
					if (mCustomViewContainer.getFocusedChild() instanceof VideoView) 
					{
						mCustomVideoView = (VideoView) mCustomViewContainer.getFocusedChild();
						mContentView.setVisibility( View.GONE );
						mCustomViewContainer.setVisibility( View.VISIBLE );
						interfazWeb.setContentView(mCustomViewContainer);
						mCustomVideoView.setOnCompletionListener(this);
						mCustomVideoView.setOnErrorListener(this);
						mCustomVideoView.requestFocus();
						isVideo=true;
						mCustomVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() 
						{	
							@Override
							public void onFocusChange(View v, boolean hasFocus) 
							{
								// Losing focus ends the full-screen video the same way as hiding
								// it.
								if(!hasFocus)
								{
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

		@Override
		public void onHideCustomView() {
			// After a first hide clears mCustomVideoView, further calls return here, which keeps
			// onPause and completion from repeating the teardown.
			if (mCustomVideoView == null)
				return;

			mCustomVideoView.setVisibility(View.GONE);
			mCustomViewContainer.removeView(mCustomVideoView);
			if (mCustomVideoView != null) {
				mCustomVideoView.stopPlayback();
				mCustomVideoView.clearFocus();
				mCustomVideoView = null;
			}
			mCustomViewContainer.setVisibility(View.GONE);
			// Errors from the WebView callback are logged and the restore continues.
			try
			{
				mCustomViewCallback.onCustomViewHidden();
			}
			catch(Exception e)
			{
				Log.d("DD","mcustomviewcallback error");
			}
			mContentView.setVisibility(View.VISIBLE);
			// Reloading the description installs a new chrome client, so the next show request
			// finds no container held.
			init(descWebView,business);
			interfazWeb.setContentView(mContentView);
		}

		public void onCompletion(MediaPlayer mp) {
			// Stops playback and hides the container before the normal hide path restores the
			// page.
			mp.stop();
			mCustomViewContainer.setVisibility(View.GONE);
			onHideCustomView();
		}

		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true marks the error as handled, so MediaPlayer does not go on to call
			// onCompletion.
			interfazWeb.setContentView(R.layout.main);
			return true;
		}

	}


}
