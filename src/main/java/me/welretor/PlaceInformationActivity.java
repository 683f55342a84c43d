/*
 * Shows one business, whose integer id is the last path segment of the launching intent's data
 * URI. One background call fetches the favorites list and the business, both keyed by that id. Its
 * callback starts a separate topic-name lookup, then fills the screen: a map pin when both
 * coordinates are nonzero, otherwise a schedule panel with add, remove and calendar buttons when
 * the business has item timings. The description HTML goes into a WebView whose chrome client
 * swaps the whole content view for a full-screen video container and back again. The favorites
 * list is the shared state that sets the schedule button's label and tag, and it is replaced after
 * every add or remove call.
 */
package me.welretor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.ItemTiming;
import me.welretor.api.model.Topic;
import me.welretor.api.model.UserFavorite;
import me.welretor.api.services.ResponseException;
import me.welretor.util.DateUtils;

public class PlaceInformationActivity  extends MapActivity {

	private WebView itemDesc;
	private TextView txtSchedule;
	private TextView txtTimings;
	private int businessId;
	private List<UserFavorite> userFavorites;
	private Business business;
	/**
	 * Set to true once a video starts in the custom view, so that onPause knows to tear the video
	 * down.
	 */
	boolean isVideo=false;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_information);
        // Only the id is returned here; the screen itself is filled later from the caller's
        // onCallback through initializeWithBusiness.
        businessId = initializeWithUrl();
        
        itemDesc = (WebView)findViewById(R.id.place_information_descriptionText);
    }
    
    protected int initializeWithUrl(){

		Intent intent = getIntent();
		Uri data = intent.getData();
		// Expects a data URI whose path ends in a decimal integer, so a path ending in /42 gives
		// id 42; any other last segment makes parseInt throw.
		int businessId = Integer.parseInt(data.getLastPathSegment());
    	
    	ApiCaller<Business> caller = new ApiCaller<Business>(this, "Get Business", "Getting business info...", "") {

			@Override
			protected Business callApi(Object... params) throws ResponseException {
				// Favorites are stored as a side effect before the business is fetched, so
				// userFavorites is already set when onCallback reaches updateScheduleButton.
				PlaceInformationActivity.this.userFavorites = ServerApi.getFavorites((Integer)params[0]);
				return ServerApi.getBusinessById((Integer)params[0]);
			}

			@Override
			protected void onCallback(Business result, Object... params) {
				performGetTopicName(result.getTopicId());
				initializeWithBusiness(result);	
			}

			@Override
			protected void onError(ResponseException response ) {
				// Any failure loading the business closes the screen, since nothing on it can be
				// shown without the business.
				super.onError(response);
				finish();
			}
    	};
    	caller.doCall(businessId);
    	return businessId;
    }
    
    protected void initializeWithBusiness(Business business) {
    	this.business = business;
    	
        // A coordinate of exactly 0.0 on either axis counts as no location, so such a business
        // falls through to the schedule branch.
        boolean hasLocation = business.getLatitude() != 0.0 && business.getLongitude() != 0.0;

        // show map or show schedule
        View locationView = findViewById(R.id.place_information_locationLayout);
		View scheduleView = findViewById(R.id.place_information_scheduleLayout);
		if (hasLocation) {
	
			// load the map
			MapView mapView;
			mapView = (MapView)findViewById(R.id.place_information_mapview);
			mapView.setBuiltInZoomControls(true);
			List<Overlay> mapOverlays = mapView.getOverlays();
			Drawable pinDrawable = getResources().getDrawable(R.drawable.pin_small);
			LocationItemizedOverlay itemizedoverlay = new LocationItemizedOverlay(pinDrawable, this);
			// GeoPoint takes integer microdegrees, so a latitude of 43.6532 becomes 43653200 after
			// multiplying by 1e6 and rounding.
			GeoPoint point = new GeoPoint((int)Math.round(business.getLatitude() * 1e6), 
					 					  (int)Math.round(business.getLongitude() * 1e6));
			OverlayItem overlayitem = new OverlayItem(point, "Place", "PlaceName");
			
			itemizedoverlay.addOverlay(overlayitem);
			mapOverlays.add(itemizedoverlay);
			mapView.getController().setCenter(point);
			mapView.getController().setZoom(14);

			locationView.setVisibility(View.VISIBLE);
		    scheduleView.setVisibility(View.GONE);
		}
		else {
			// The schedule panel appears only when there is no location and at least one timing;
			// every later use reads timing 0.
			if (business.hasItemTimings()) {
				         
	            // initialize button listener
	            View scheduleButton = findViewById(R.id.details_add_to_schedule_button);
		        scheduleButton.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View arg0) {
						performScheduleAction();
					}
		        	
		        });
		        
		        View calendarButton = findViewById(R.id.details_add_to_calendar_button);
		        calendarButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						List<ItemTiming> itemTimings = business.getItemTimings();
						
						Intent intent = new Intent(Intent.ACTION_EDIT);
						intent.setType("vnd.android.cursor.item/event");
						// The calendar event comes from the first timing only; when it has no end
						// time, the end is set equal to the start, giving a zero-length event.
						intent.putExtra("beginTime", itemTimings.get(0).getStartTime().getTime());
						intent.putExtra("endTime", itemTimings.get(0).getEndTime() != null
								? itemTimings.get(0).getEndTime().getTime()
								: itemTimings.get(0).getStartTime().getTime());
						intent.putExtra("title", business.getName());
						startActivity(intent);
					}
				});
		        
				txtSchedule = (TextView)findViewById(R.id.details_add_to_schedule_text);
				txtTimings = (TextView)findViewById(R.id.details_add_to_schedule_timings);
				
				locationView.setVisibility(View.GONE);
		        scheduleView.setVisibility(View.VISIBLE);

		        // This needs txtSchedule and txtTimings from just above and this.business from the
		        // top of the method, so it must stay after both.
		        updateScheduleButton();
			}
			else {

				locationView.setVisibility(View.GONE);
		        scheduleView.setVisibility(View.GONE);
			}
		}

		// The description is loaded in every branch, including when neither panel is shown.
		init(itemDesc, business);
    }
	
    /**
     * Required by MapActivity; false because the map only shows a single pin and never draws a
     * route.
     */
    protected boolean isRouteDisplayed() {
		return false;
	}
    
    protected void updateTopic(String topic) {
        TextView txtTopic = (TextView)findViewById(R.id.place_information_typeText);
        txtTopic.setText(topic);
    }
    
    /**
     * The topic id is boxed as a Long by doCall, which is why callApi casts params[0] back to
     * Long.
     */
    protected void performGetTopicName(long topicId) {
        ApiCaller<Topic> caller = new ApiCaller<Topic>(this, "GET TOPIC", R.string.loading) {

			@Override
			protected Topic callApi(Object... params) throws ResponseException {
				return ServerApi.getTopicById((Long)params[0]);
			}

			@Override
			protected void onCallback(Topic topic, Object... params) {
				super.onCallback(topic, params);
				updateTopic(topic.getName());
			}       	
        };
        
        caller.doCall(topicId);
    }
    
    /**
     * Sets the timing text from the first timing's start and end, then toggles the label. The tag
     * stores Boolean true when the business is in the favorites list, and performScheduleAction
     * reads it back to choose remove or add.
     */
    protected void updateScheduleButton() {
        
    	List<ItemTiming> listTimings = business.getItemTimings();
        txtTimings.setText(DateUtils.getPeriod(listTimings.get(0).getStartTime(), listTimings.get(0).getEndTime()));
    	if (UserFavorite.containsBusiness(userFavorites, businessId)) {
    		
    		txtSchedule.setText(R.string.details_remove_from_my_schedule);
    		txtSchedule.setTag(true);
    	}
    	else {
    		txtSchedule.setText(R.string.details_add_to_my_schedule);
    		txtSchedule.setTag(false);
    	}
    }
    
    protected void performScheduleAction() {
    	
    	// Unboxing relies on updateScheduleButton having set the tag; it runs when the panel is
    	// built, before any click can happen.
    	boolean isInSchedule = (Boolean)txtSchedule.getTag();
    	if (isInSchedule) {
    		removeFromMySchedule();
    	}
    	else {
    		addToMySchedule();
    	}
    }
    
	protected void addToMySchedule() {
		
    	ApiCaller<List<UserFavorite>> caller = new ApiCaller<List<UserFavorite>>(this, "Create Favorite", R.string.details_adding_to_schedule) {

			@Override
			protected List<UserFavorite> callApi(Object... params) throws ResponseException {
				return ServerApi.createFavorite((Integer)params[0], (Integer)params[1]);
			}

			@Override
			protected void onCallback(List<UserFavorite> result, Object... params) {
				// The server answers with the whole updated favorites list, which replaces the
				// local one, so the label and tag flip on refresh.
				PlaceInformationActivity.this.userFavorites = result;
				updateScheduleButton();
			}

			@Override
			protected void onError(ResponseException response) {
				super.onError(response);
				// A failed add closes the whole screen instead of leaving the button unchanged.
				finish();
			}
    	};
    	// Arguments are user id then business id, matching the casts in callApi.
    	caller.doCall(WelreTorApplication.getUser(getApplicationContext()).getUserId(), businessId);		
	}

	protected void removeFromMySchedule() {
		
    	ApiCaller<List<UserFavorite>> caller = new ApiCaller<List<UserFavorite>>(this, "Create Favorite", R.string.details_removing_from_schedule) {

			@Override
			protected List<UserFavorite> callApi(Object... params) throws ResponseException {
				return ServerApi.deleteFavorite((Integer)params[0], (Integer)params[1]);
			}

			@Override
			protected void onCallback(List<UserFavorite> result, Object... params) {
				// Same replace-and-refresh as the add path, so after a successful delete the
				// button offers add again.
				PlaceInformationActivity.this.userFavorites = result;
				updateScheduleButton();
			}

			@Override
			protected void onError(ResponseException response) {
				super.onError(response);
				finish();
			}
    	};
    	caller.doCall(WelreTorApplication.getUser(getApplicationContext()).getUserId(), businessId);		
	}
    
    /**
     * Keeps link clicks inside the description WebView by loading the URL there and returning
     * true, so no other app is opened.
     */
    private class WebSiteWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            return true;
        }
    }
    
    InredisChromeClient chromeClient;
    /**
     * Each call creates a new chrome client and replaces the field, then enables JavaScript and
     * plugins and loads the description HTML with a null base URL. It runs again after every video
     * exit, which reloads the description from scratch.
     */
    void init(WebView web, Business b)
    {
    	chromeClient = new InredisChromeClient(this);
    	web.setWebViewClient(new WebSiteWebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setPluginsEnabled(true);
        web.setWebChromeClient(chromeClient);
        web.loadDataWithBaseURL(null, b.getDescription(), "text/html", "UTF-8", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
       
    }
    
    @Override
    protected void onPause() {
        // A visible video is hidden before pausing, which stops playback and puts the saved
        // content layout back.
        if (isVideo) {
            chromeClient.onHideCustomView();
        }

        super.onPause();
    }
    
    /**
     * Handles full-screen video from the description. It saves the main layout, sets the activity
     * content to the video container and plays the video. Completion, a playback error, loss of
     * focus or onPause all lead back through onHideCustomView, which restores the layout.
     */
    public class InredisChromeClient extends WebChromeClient implements OnCompletionListener, OnErrorListener {
        private FrameLayout mCustomViewContainer;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private VideoView mCustomVideoView;
        private LinearLayout mContentView;

        final android.widget.FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER =
                new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);

        private PlaceInformationActivity interfazWeb;

        public InredisChromeClient( PlaceInformationActivity iwi )
        {
            interfazWeb = iwi;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {

            // Only a FrameLayout whose focused child is a VideoView is taken over; any other
            // custom view is ignored without calling the callback.
            if ( view instanceof FrameLayout )
            {
                // A video wants to be shown
                if (mCustomViewContainer != null && mCustomVideoView != null)
                {
                     Log.d("DD","inside customviewcontainer != null");
                    callback.onCustomViewHidden();
                }
                else
                {
                    mCustomViewContainer = (FrameLayout)view;
                    mCustomViewContainer.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
                    mCustomViewCallback = callback;
                    // Save the content view
                    mContentView = (LinearLayout)interfazWeb.findViewById( R.id.place_information_main_container );
                    if ( mCustomViewContainer.getFocusedChild() instanceof VideoView )
                    {
                        // Hide the content view and show the video container
                        mCustomVideoView = ((VideoView)mCustomViewContainer.getFocusedChild());
                        mContentView.setVisibility( View.GONE );
                        mCustomViewContainer.setVisibility( View.VISIBLE );
                        // This replaces the activity's entire layout with the video container, not
                        // just the WebView area.
                        interfazWeb.setContentView( mCustomViewContainer );

                        mCustomVideoView.setOnCompletionListener(this);
                        mCustomVideoView.setOnErrorListener(this);
                        mCustomVideoView.requestFocus();
                        isVideo=true;
                        // Losing focus is treated as leaving the video: hide it, rebuild the
                        // WebView and put the saved layout back.
                        mCustomVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if(!hasFocus){
									mCustomViewContainer.setVisibility( View.GONE );
									onHideCustomView();
									init(itemDesc, business);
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
        public void onHideCustomView()
        {
            // The early return makes repeated calls harmless, because the video field is cleared
            // on the first pass and several paths can call this method.
            if (mCustomVideoView == null)
                return;
            // Hide the custom view.
            mCustomVideoView.setVisibility( View.GONE );
            // Remove the custom view from its container.
            mCustomViewContainer.removeView( mCustomVideoView );
            if (mCustomVideoView != null) {
                mCustomVideoView.stopPlayback();
                mCustomVideoView.clearFocus();
                mCustomVideoView = null;
            }
            mCustomViewContainer.setVisibility( View.GONE );

            try
            {
                // Errors from the callback are only logged, so the content view is still restored
                // below.
                mCustomViewCallback.onCustomViewHidden();
            } catch (Exception ex)
            {
            	 Log.d("DD","mcustomviewcallback error");
            }
            // Show the content view.
            mContentView.setVisibility( View.VISIBLE );
            // The WebView gets a fresh chrome client and reloads the description before the saved
            // layout becomes the content again.
            init(itemDesc, business);
            interfazWeb.setContentView(mContentView);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Playback is stopped and the container hidden before the shared teardown runs.
            mp.stop();
            mCustomViewContainer.setVisibility( View.GONE );

            onHideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d("DD","video error what=" + what + " extra=" + extra);
            onHideCustomView();

           // Returning true marks the error as handled, so MediaPlayer does not also call
           // onCompletion.
           return true;
        }
    }
    
    /**
     * Holds the map pins in a list. populate must run after each add so that ItemizedOverlay reads
     * size and createItem again and picks up the new pin.
     */
    public class LocationItemizedOverlay extends ItemizedOverlay {

		private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
		private Context context;
		
		public LocationItemizedOverlay(Drawable defaultMarker, Context context) {
			// boundCenterBottom anchors the pin image's bottom center on the geographic point.
			super(boundCenterBottom(defaultMarker));
			this.context = context;
		}
		
		public void addOverlay(OverlayItem overlay) {
			overlays.add(overlay);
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

}
