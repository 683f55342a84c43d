/*
 * Builds the launcher home screen. It shows a grid of buttons that each open a feature screen,
 * plus a join/login button, an optional QR scanner button, a search box and a sliding
 * notifications drawer. In onCreate, the grid size and the flags that drive the buttons come from
 * the bundled event configuration when StateManager reports a bundled app, and otherwise from
 * array resources; the resource TypedArrays are loaded before initializeGrid runs. initializeGrid,
 * called again from onResume, makes a fresh GridAdapter whose constructor calls createButton once
 * per index below count, so count, the configuration and the flags must be set first. Notification
 * events fetched in refreshNotifications are stored in events and read by the drawer's open
 * listener. For logged-in users with a known location or Wi-Fi name, a server geofence lookup may
 * offer a check-in dialog.
 */
package me.welretor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

import me.welretor.action.ApiCaller;
import me.welretor.api.MicroApps;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.model.Business;
import me.welretor.api.model.Event;
import me.welretor.api.model.Grid;
import me.welretor.api.model.MicroAppsProperty;
import me.welretor.api.model.Settings;
import me.welretor.api.services.ResponseException;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.EventsListFragmentActivity;
import me.welretor.ui.phone.GlobalSearchFragmentActivity;
import me.welretor.util.BusinessHelper;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.util.IndoorLocationManagerWrapper;
import me.welretor.views.SearchInputView;
import me.welretor.views.SearchInputView.SearchListener;

public class WelreTorMain extends Activity {
    private Button btnEvents;
    private Button btnJoin;
    private Button qrCodeScan;
    private ImageButton sliderXbutton;
    private Button notificationsImage;
    private GridView mMainGridLayout;

    /**
     * Parallel arrays indexed by grid position, read only when the app is not bundled;
     * createButton reads index i from each, so every array needs at least count entries.
     */
    private TypedArray texts, activity, activityArgs, imagesEnable, imagesDisable, loginState, titles;
    /**
     * Number of grid buttons, set in onCreate from the bundled grid list size or from the
     * main_buttons_count integer, and read by the GridAdapter constructor.
     */
    private int count;
    /**
     * Bundled event configuration, loaded only when isBundledApp is true; in that mode
     * createButton reads its grid list by position.
     */
    private Admin eventConfig;
    private FrameLayout notificationContentframe;
    /**
     * Created on the first drawer opening and then reused, so later openings only push the current
     * events into it.
     */
    NotificationSlider notificationSlider;


    private ImageView mainLogo;
    private SearchInputView searchInput;

    private NotificationManager mgr = null;

    public static final String senderAcc = "sender@app.example";

    private boolean isBundledApp = false;
    /**
     * Filled from the bundled configuration settings. They pick which screen launchJoinActivity
     * opens, whether the users tile opens people matching, and whether the scanner button shows
     * for logged-in users. They stay false when the app is not bundled.
     */
    private boolean peopleMatching = false, join = false, login = false, signUp = false, enableScannerInLauncher = false;

    /**
     * Latest notification events from refreshNotifications; null until the first callback, which
     * is why the drawer listener checks it before updating.
     */
    private List<Event> events;

    private IndoorLocationManagerWrapper indoorLocationWrapper;

    /**
     * Builds all its buttons up front in the constructor and hands back the stored button for each
     * position, ignoring convertView, so each cell keeps the listeners attached by createButton.
     */
    public class GridAdapter extends BaseAdapter {
    	private Context context;
    	public Context getContext() {
    		return context;
    	}
    	private List<Button> listButtons;
    	
    	public GridAdapter(Context context){
    		this.context = context;
    	   	listButtons = new ArrayList<Button>();
    		// Relies on count being set before the adapter is made; a count of zero gives an empty
    		// grid.
    		for(int i=0;i<count;i++){			//creating button objects here and storing them.
     			Button b = createButton(i); 
     			listButtons.add(b);
            }
        }
    	
		public int getCount() {
			return listButtons.size();
		}
	
		public Object getItem(int position) {
			return listButtons.get(position);
		}
		
		public long getItemId(int position) {
			return (long)position;
		}
	
		public View getView(int position, View convertView, ViewGroup parent) {
			Button b = (Button)getItem(position);
			return b;
		}
   }
    
    /**
     * Wires up views and listeners, decides between bundled and resource mode and applies its
     * settings, and loads the resource arrays. Only then does it build the grid, since
     * createButton reads count, eventConfig, the flags and the TypedArrays; it may finish by
     * starting a geofence check.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Records a home page view each time the activity is created.
        GoogleAnalyticsSessionManager.getInstance(this, getApplication()).trackPageView("/Home");
        
        notificationsImage = (Button) findViewById(R.id.mainNotificationImg);
        notificationContentframe = (FrameLayout)findViewById(R.id.notifications_content);

        SlidingDrawer sliderDrawer = (SlidingDrawer) findViewById(R.id.drawer);
        // Only logged-in users get a working drawer; for everyone else it is disabled so
        // notifications can't be opened.
        if(StateManager.isLoggedIn(this)) {
        	sliderXbutton = (ImageButton) findViewById(R.id.x_button_notification);
        	sliderDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {

				public void onDrawerOpened() {
					sliderXbutton.setVisibility(View.VISIBLE);
                    // The slider needs the content frame and this activity, so it is built on
                    // first open rather than in onCreate.
                    if(notificationSlider == null) {
                        notificationSlider = new NotificationSlider(notificationContentframe, WelreTorMain.this);
                    }
                    // events is null until refreshNotifications has delivered a result; in that
                    // case the slider opens without an update.
                    if(getEvents()!=null)
                        notificationSlider.updateEvents(getEvents());
				}
			});
            sliderDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {

				public void onDrawerClosed() {
					sliderXbutton.setVisibility(View.INVISIBLE);
				}
			});
                // Indoor location is set up once per application: the wrapper is created only when
                // the string resource reads true, ignoring case, and the application holds no
                // wrapper yet. onBackPressed clears it again.
                if((getResources().getString(R.string.indoor_location_enabled).equalsIgnoreCase("true")) && ((WelreTorApplication)getApplication()).getIndoorLocationWrapper() == null)
                {
                    indoorLocationWrapper = new IndoorLocationManagerWrapper(getApplicationContext());
                    ((WelreTorApplication)getApplication()).setIndoorLocationWrapper(indoorLocationWrapper);
                }
        }else {
        	sliderDrawer.setEnabled(false);
        }

        btnJoin = (Button) findViewById(R.id.mainJoinButton);
        btnJoin.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                launchJoinActivity();
            }
        });
        
        qrCodeScan = (Button) findViewById(R.id.qrScanButton);
        qrCodeScan.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                launchQRScanAcitivity();
            }
        });

        mainLogo = (ImageView)findViewById(R.id.mainLogoImg);
        
        //Check here if it is bundled app 
        isBundledApp = StateManager.isBundledApp(this);
        
        btnEvents = (Button) findViewById(R.id.mainEventButton);
        btnEvents.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
            	launchEventsActivity();
            }
        });
        
        // eventConfig must be loaded here, before the settings loop and createButton read it in
        // bundled mode.
        if(isBundledApp){
        	eventConfig= CloudConfigFileManager.getEventConfig(this);
        }

        mMainGridLayout = (GridView) findViewById(R.id.main_gridView);
        

        searchInput = (SearchInputView) findViewById(R.id.main_searchTextInput);

        
        Resources res = getResources();

        if(isBundledApp){
	        // In bundled mode the grid has one button per configured grid entry.
	        count=eventConfig.getConfiguration().getGrid().size();
	        List<Settings> listSettings=eventConfig.getConfiguration().getSettings();
	        // Settings are matched by name ignoring case, and unknown names are skipped. Order
	        // matters: if registrationEnabled is false the button reads Login and login is set,
	        // but a later RegisterWithSocialNetworks of true changes the text to Join while login
	        // stays set, and launchJoinActivity checks login first.
	        for(Settings settings:listSettings){
	        	if(settings.getName().equalsIgnoreCase("EnablePeopleMatching")){
	        		if(settings.getValue().equalsIgnoreCase("true")){
	        			peopleMatching=true;
	        		}
	        	}else if(settings.getName().equalsIgnoreCase("registrationEnabled")){
	        		if(settings.getValue().equalsIgnoreCase("true")){
	        			btnJoin.setText("Join");
	        			join=true;
	        		}else{
	        			btnJoin.setText("Login");
	        			login=true;
	        		}
	        	}else if(settings.getName().equalsIgnoreCase("RegisterWithSocialNetworks")){
	        		if(settings.getValue().equalsIgnoreCase("true")){
	        			btnJoin.setText("Join");
	        			signUp = true;
	        		}
	        	}
	        	else if(settings.getName().equalsIgnoreCase("EnableScannerInLauncher")){
	        		if(settings.getValue().equalsIgnoreCase("true")){
	        			enableScannerInLauncher = true;
	        		}
	        	}
                else if(settings.getName().equalsIgnoreCase("GridColumnCount")){
                    // Only the exact value 3 gives three columns; any other value, e.g. 4, gives
                    // two. Without this setting, the layout's own column count stays.
                    if(settings.getValue().equalsIgnoreCase("3"))
                       mMainGridLayout.setNumColumns(3);
                   else
	        	       mMainGridLayout.setNumColumns(2);
	        	}
	        }

        }else{
        //main_buttons_count gives the no. of buttons.
	        count = res.getInteger(R.integer.main_buttons_count);
	        // In resource mode, the first main_button_join entry picks the label: both login and
	        // join show as Login, and any other value shows as written.
	        TypedArray joinConf = getResources().obtainTypedArray(R.array.main_button_join);
	        if(joinConf.getString(0).equalsIgnoreCase("login")||joinConf.getString(0).equalsIgnoreCase("join")){
	        	btnJoin.setText("Login");
	        }else{
	        	btnJoin.setText(joinConf.getString(0));
	        }
        }
        
        // All these arrays are loaded before initializeGrid, because in resource mode createButton
        // reads them by index.
        texts = res.obtainTypedArray(R.array.main_button_texts);								//obtaining text in a TypedArray from values.xml
        titles = res.obtainTypedArray(R.array.main_activity_title);
        imagesDisable =  res.obtainTypedArray(R.array.main_button_images_disable);
        imagesEnable = res.obtainTypedArray(R.array.main_button_images_enable);				//obtaining images of buttons in array
        loginState = res.obtainTypedArray(R.array.main_button_activity_login_state);
        activity = res.obtainTypedArray(R.array.main_button_activity);						//obtaining activity names of buttons as string[] array
        activityArgs = res.obtainTypedArray(R.array.main_button_activity_args);				//obtaining any arguments passed to activity

        // onResume runs after this and rebuilds the grid, so the adapter is made twice on first
        // start. The rebuild in onResume is what reflects a login that happened on another screen.
        initializeGrid();

        ((WelreTorApplication) getApplication()).checkLocationService(this);

        // The geofence check runs only for logged-in users who have either a last known location
        // or a Wi-Fi connection name.
        if(StateManager.isLoggedIn(this)) {
            if (((WelreTorApplication) getApplication()).getLastKnownLocation() != null || WelreTorApplication.getWifiConnectionName(this) != null)
            {
                Log.d("DD", "inside the geofence call");
                String connection = WelreTorApplication.getWifiConnectionName(this);
                Log.d("DD", "connection name is " + connection);
                performGeoLocationCheck(this);
            }
        }
    }
    
    /**
     * Opens the events list with EventClick set and finishes this activity, so Back from that list
     * does not return here.
     */
    protected void launchEventsActivity() {
        Intent mainProfileIntent = new Intent(this, EventsListFragmentActivity.class);
        mainProfileIntent.putExtra("EventClick",true);
        startActivity(mainProfileIntent);
        finish();
    }

    private void launchQRScanAcitivity() {
        Intent qrIntent = new Intent(this, QRCodeScanActivity.class);
        startActivity(qrIntent);
    }
    
    /**
     * Null or empty text is ignored. Otherwise the field is cleared first, so the old query is
     * gone on return, and the text is passed on as SEARCH_TEXT.
     */
    protected void launchPlacesActivity(String searchText)
    {
      if(null==searchText||0==searchText.length())
    	  return;
      searchInput.setText("");
  	  Intent placesIntent = new Intent(this, GlobalSearchFragmentActivity.class);
  	  placesIntent.putExtra("SEARCH_TEXT", searchText);
  	  startActivity(placesIntent);
    }

    /**
     * Bundled mode tests login, then signUp, then join, so the first flag that is set wins, and
     * with none set nothing opens. Resource mode compares the first main_button_join entry exactly
     * with the join, login and sign_up strings; join and login both open LoginActivity, and a
     * value matching none opens nothing.
     */
    protected void launchJoinActivity() {
		if(isBundledApp){
			if(login){
	    		Intent intent = new Intent(this, LoginActivity.class);
	    		// ARGS is false for a plain login and true for the social sign-up path below.
	    		intent.putExtra("ARGS", false);
	    		startActivity(intent);
	    	}else if(signUp){
	    		Intent intent = new Intent(this, JoinActivity.class);
	    		intent.putExtra("ARGS", true);
	    		startActivity(intent);
	    	}else if(join){
	    		Intent intent = new Intent(this, JoinActivity.class);
	    		startActivity(intent);
	    	}
		}else{
			TypedArray joinConf = getResources().obtainTypedArray(R.array.main_button_join);
			if(getString(R.string.join).compareTo(joinConf.getString(0)) == 0){
				startActivity(new Intent(this, LoginActivity.class));
	        }else if(getString(R.string.login).compareTo(joinConf.getString(0)) == 0){
	        	startActivity(new Intent(this, LoginActivity.class));
	        }else if(getString(R.string.sign_up).compareTo(joinConf.getString(0)) == 0){
	        	startActivity(new Intent(this, SignUpActivity.class));
	        }
		}
	}

    /**
     * Rebuilds the grid so the buttons match the current login state, shows search only for
     * logged-in users, and fetches notifications again each time the screen returns.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.d("Main", "Resuming");
    	initializeGrid();
        
        if(StateManager.isLoggedIn(this)) {
            searchInput.setVisibility(View.VISIBLE);
            // A new listener is set on each resume and replaces the previous one;
            // launchPlacesActivity drops empty text.
            searchInput.setSearchListener(new SearchListener() {

    			@Override
    			public void search(String text) {
    				launchPlacesActivity(text);
    			}
    		});
        }else
        {
            searchInput.setVisibility(View.GONE);
        }
        
        refreshNotifications();
    }
   
    /**
     * Hides the join button once logged in, and shows the scanner only when logged in with
     * enableScannerInLauncher set. Each call makes a new adapter, so every button and listener is
     * rebuilt from scratch.
     */
    protected void initializeGrid(){
    	
    	boolean isLoggedIn = StateManager.isLoggedIn(this);
    	btnJoin.setVisibility(isLoggedIn?View.GONE:View.VISIBLE);
    	qrCodeScan.setVisibility((isLoggedIn&&enableScannerInLauncher)?View.VISIBLE:View.GONE);
    	GridView gridView = (GridView) findViewById(R.id.main_gridView);
    	gridView.setAdapter(new GridAdapter(this));
    
    }
    /**
     * Builds the button for grid position i. Bundled mode maps the entry's micro app type to an
     * activity class name and argument; resource mode reads text, icons, activity name and
     * argument from the TypedArrays at index i. A login-only feature shows a login prompt on click
     * while the user is logged out.
     */
    protected Button createButton(final int i){
        String arg=null;
      	String activityName=null;
      	Uri uri=null;
      	
        Button bt;
    	if(isBundledApp){
    		
    		// Starts true; only the web and photofeed cases set it to false, so those tiles work
    		// while logged out.
    		boolean isAffectedByLogin = true;
    		
    		bt = new Button(this);
    		final Grid grid = (Grid) eventConfig.getConfiguration().getGrid().get(i);
            bt.setTextColor(getResources().getColor(R.color.dark_text_color));		//setting color of text which appears in the grid
            bt.setText(grid.getTitle());
            bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);										//setting size of text
            bt.setBackgroundResource(R.drawable.grid_button_colored_state);
            bt.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        
            MicroAppsProperty microAppsProperty = grid.getMicroAppsProperty();
            MicroApps microApps = microAppsProperty.getMicroApps();
            final MicroApps clickedMicroapp = microApps;
            switch (microApps) {
                case topic:
                	isAffectedByLogin = true;
                	arg = microAppsProperty.getId();
                	// Sort orders 0 and 1 open the timed item list and 2 opens the list with
                	// descriptions; any other value leaves activityName null.
                	if(microAppsProperty.getSortOrder() == 0 || microAppsProperty.getSortOrder() == 1){
                		activityName = "me.welretor.ui.phone.ItemsWithTimingFragmentActivity";
                	}else if(microAppsProperty.getSortOrder() == 2){
                		activityName = "me.welretor.ui.phone.ItemsWithDescriptionFragmentActivity";
                	}
                    break;

                case favorites:
                	isAffectedByLogin = true;
                	activityName="me.welretor.ui.phone.ItemsScheduleFragmentActivity";
                    break;
                    
                case profile:
                	isAffectedByLogin = true;
                	activityName="me.welretor.ui.phone.ProfileWithSettingsFragmentActivity";
                    break;
                    
                case leaderboard:
                	isAffectedByLogin = true;
                	activityName="me.welretor.ui.phone.LeaderBoardFragmentActivity";
                	break;

                case topicinfo:
                	// The argument joins title and id with a # separator, e.g. Speakers and 42
                	// give Speakers#42.
                	arg = grid.getTitle() + "#" + microAppsProperty.getId();
                	activityName="me.welretor.ui.phone.TopicsLinksFragmentActivity";
                	isAffectedByLogin = true;
                	break;
                case web:
                	// The entry's Android URL becomes the argument for the website screen; it is
                	// also checked on touch to decide on an external viewer.
                	arg = grid.getUrl().getAndroid();
                	activityName="me.welretor.ui.phone.WebsiteFragmentActivity";
                	isAffectedByLogin = false;
                	break;
                case places:
                	activityName="me.welretor.ui.phone.PlacesFragmentActivity";
                	isAffectedByLogin = true;
                	break;
                case settings:
                	activityName="me.welretor.SettingsActivity";
                	isAffectedByLogin = true;
                	break;
                case users:
                	// peopleMatching comes from the EnablePeopleMatching setting read in onCreate.
                	if(peopleMatching){
                		activityName="me.welretor.PeopleMatchingActivity";
                	}else{
                		activityName="me.welretor.ui.phone.UsersFragmentActivity";
                	}
                	isAffectedByLogin = true;
                	break;
                case universalFeed:
                	activityName="me.welretor.ui.phone.CheckinFeedFragmentActivity";
                	isAffectedByLogin = true;
                	break;
                case item:
                	activityName="me.welretor.ui.phone.ItemDetailsFragmentActivity";
                	// Item tiles set a content URI built from the id as intent data, and pass the
                	// argument true.
                	uri = DDProvider.BusinessTable.buildItemUri(microAppsProperty.getId());
                	arg = "true";
                	isAffectedByLogin = true;
                	break;
                case update:
                	activityName = "me.welretor.ui.phone.HyveFragmentActivity";
                	isAffectedByLogin = true;
                	break;
                case friends:
                	activityName = "me.welretor.FriendsActivity";
                	isAffectedByLogin = true;
                	break;
                case badges:
                    activityName="me.welretor.ui.phone.BadgesFragmentActivity";
                	isAffectedByLogin = true;
                    break;
                case subjects:
                	activityName = "me.welretor.ui.phone.SubjectListFragmentActivity";
                	arg = microAppsProperty.getId();
                	isAffectedByLogin = true;
                	break;
                case surveys:
                	activityName = "me.welretor.ui.phone.SubjectWithSurveyListFragmentActivity";
                	arg = microAppsProperty.getId();
                	isAffectedByLogin = true;
                	break;
                case survey:
                	activityName = "me.welretor.ui.phone.SubjectWithSurveyListFragmentActivity";
                	arg = microAppsProperty.getId();
                	isAffectedByLogin = true;
                	break;
                case map:
                	activityName = "me.welretor.ui.phone.VenueMapFragmentActivity";
                	isAffectedByLogin = true;
                	break;
                case photofeed:
                    activityName="me.welretor.ui.phone.PhotoFeedFragmentActivity";
                    isAffectedByLogin = false;
                    break;

            }

            // True when the feature doesn't need login or the user is logged in; only then does
            // the tile get a launch listener.
            if (!isAffectedByLogin||(isAffectedByLogin && StateManager.isLoggedIn(this))){
            	 Drawable mDrawable;
             	try {
             		// The icon is read from the configuration zip; on a ZipException or
             		// IOException the app icon is used instead, so the tile still shows an image.
             		mDrawable = CloudConfigFileManager.readImageFromAssetsZip(grid.getIcon(),this,CloudConfigFileManager.ImageType.GRID);
             		bt.setCompoundDrawablesWithIntrinsicBounds(null, mDrawable, null, null);
 				} catch (ZipException e) {
 					mDrawable = getResources()
                            .getDrawable(R.drawable.icon);
                    bt.setCompoundDrawablesWithIntrinsicBounds(null, mDrawable, null,
                            null);
 					e.printStackTrace();
 				} catch (IOException e) {
 					mDrawable = getResources()
                            .getDrawable(R.drawable.icon);
                    bt.setCompoundDrawablesWithIntrinsicBounds(null, mDrawable, null,
                            null);
 					e.printStackTrace();
 				}
             	
                    // The bitmap is captured once here and sent as the ICON extra on each launch.
                    final Bitmap b=((BitmapDrawable)mDrawable).getBitmap();
                    bt.setEnabled(true);

                    // Final copies so the anonymous touch listener can capture them.
                    final String arg1=arg;
                    final Uri uri1=uri;
                    final String title = grid.getTitle();
                    
                    try {
    					
    					// The class is resolved from its name once, when the button is built. If
    					// that throws, the exception is printed and the tile gets no touch
    					// listener, so tapping it opens nothing.
    					final Class clazz = Class.forName(activityName);
    					bt.setOnTouchListener(new OnTouchListener() {
    						
    						@Override
    						public boolean onTouch(View v, MotionEvent motionEvent) {
    							// Launching happens on ACTION_UP. Returning false leaves the event
    							// to the button itself, so the click listener below still fires,
    							// and it only prints the title.
    							if(motionEvent.getAction()==MotionEvent.ACTION_UP)
    							{
                                    // videos and PDFs open in an external viewer
                                    if(clickedMicroapp==MicroApps.web&&arg1!=null&&(arg1.contains("youtube.com")||arg1.contains(".pdf"))){
                                        Intent youtubeVideo=new Intent(Intent.ACTION_VIEW);
                                        youtubeVideo.setData(Uri.parse(arg1));
                                        startActivity(youtubeVideo);
                                    }else{
    								    System.out.println("TOUCH UP "+ ((Button)v).getText());
    								    Intent intent = new Intent(WelreTorMain.this, clazz);
    								    intent.putExtra("TITLE", grid.getTitle());
    								    intent.putExtra("ICON", b);
    								    intent.putExtra("ARGS",arg1);
    								    if(uri1!=null){
    									    intent.setData(uri1);
    								    }
	    								// The click is tracked with its grid position, e.g.
	    								// Position 3 for the fourth tile.
	    								GoogleAnalyticsSessionManager.getInstance(WelreTorMain.this.getBaseContext(), getApplication()).trackEvent(" Home Screen Dashboard", "Click", "Position " + i, 0);
    								    startActivity(intent);
                                    }
    							}
    							return false;
    						}
    					});
    					bt.setOnClickListener(new OnClickListener() {
    						public void onClick(View v) {
    							System.out.println("CLICK "+title);
    						}
    					});
    				} catch (ClassNotFoundException e) {
    					e.printStackTrace();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
            }
            else{
            	// A logged-out user on a login-only feature still sees the icon, but tapping opens
            	// a prompt whose Login button calls launchJoinActivity.
            	try {
            		Drawable mDrawable = CloudConfigFileManager.readImageFromAssetsZip(grid.getIcon(),this,CloudConfigFileManager.ImageType.GRID);
            		bt.setCompoundDrawablesWithIntrinsicBounds(null, mDrawable, null, null);
				} catch (ZipException e) {
					Drawable errimage = getResources()
                        .getDrawable(R.drawable.icon);
                    bt.setCompoundDrawablesWithIntrinsicBounds(null, errimage, null,
                        null);
					e.printStackTrace();
				} catch (IOException e) {
					Drawable errimage = getResources()
                        .getDrawable(R.drawable.icon);
                    bt.setCompoundDrawablesWithIntrinsicBounds(null, errimage, null,
                        null);
					e.printStackTrace();
				}

                bt.setEnabled(true);
                bt.setOnClickListener(new OnClickListener() {
        			public void onClick(View v) {
        				AlertDialog.Builder builder = new AlertDialog.Builder(WelreTorMain.this);
        				builder.setMessage("Please login to use this feature")
        						.setCancelable(true).setTitle(R.string.app_name)
        						.setPositiveButton("Login ",
        								new DialogInterface.OnClickListener() {
        									public void onClick(DialogInterface dialog,int id) {
        										launchJoinActivity();
        									}
        								})
        						.setNegativeButton("Close",new DialogInterface.OnClickListener() {
        									public void onClick(DialogInterface dialog,int id) {
        										dialog.cancel();
        									}
        								});
        				AlertDialog alert = builder.create();
        				alert.show();
        			}
        		});
            }
    	}else{
    		final String arg2,activityName1;
    		// Missing entries default to true, so a tile counts as login-only unless the array
    		// says otherwise.
    		boolean isAffectedByLogin = loginState.getBoolean(i,true);
			bt = new Button(this);
			bt.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			bt.setText(texts.getString(i));		//setting text which appears in the grid
			bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);										//setting size of text
			bt.setTextColor(getResources().getColor(R.color.blue_text_color));
			bt.setBackgroundResource(R.drawable.grid_button_colored_state);
			// The condition reduces to isAffectedByLogin and not logged in. So a login-only tile
			// shown while logged out gets the disabled image and the prompt, and the prompt here
			// always opens LoginActivity.
			if(isAffectedByLogin&&(!isAffectedByLogin||!StateManager.isLoggedIn(this))){
				bt.setCompoundDrawablesWithIntrinsicBounds(null, imagesDisable.getDrawable(i), null, null);
	            bt.setEnabled(true);
	            bt.setOnClickListener(new OnClickListener() {
	    			public void onClick(View v) {
	    				AlertDialog.Builder builder = new AlertDialog.Builder(WelreTorMain.this);
	    				builder.setMessage("Please login to use this feature")
	    						.setCancelable(true).setTitle(R.string.app_name)
	    						.setPositiveButton("Login ",
	    								new DialogInterface.OnClickListener() {
	    									public void onClick(DialogInterface dialog,int id) {
	    										Intent intent = new Intent(WelreTorMain.this,LoginActivity.class);
	    										startActivity(intent);
	    									}
	    								})
	    						.setNegativeButton("Close",new DialogInterface.OnClickListener() {
	    									public void onClick(DialogInterface dialog,int id) {
	    										dialog.cancel();
	    									}
	    								});
	    				AlertDialog alert = builder.create();
	    				alert.show();
	    			}
	    		});
			}
			else{
				// Enabled tiles use the enabled image and launch the activity named at index i.
				bt.setCompoundDrawablesWithIntrinsicBounds(null, imagesEnable.getDrawable(i), null, null);
	            bt.setEnabled(true);
	            arg2=activityArgs.getString(i);
	        	activityName1 = activity.getString(i);
	        	final String title = titles.getString(i);
	           
	        	// Resource mode passes the icon as a resource id, 0 when missing, whereas bundled
	        	// mode passes a Bitmap under the same ICON key.
	        	final int iconResource = imagesEnable.getResourceId(i,0);
	        	try {
					
					final Class clazz = Class.forName(activityName1);
	
					bt.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent motionEvent) {
							if(motionEvent.getAction()==MotionEvent.ACTION_UP)
							{
								System.out.println("TOUCH UP "+ ((Button)v).getText());
								Intent intent = new Intent(WelreTorMain.this, clazz);
								intent.putExtra("TITLE", title);
								intent.putExtra("ICON", iconResource);
								intent.putExtra("ARGS",arg2);
								GoogleAnalyticsSessionManager.getInstance(WelreTorMain.this.getBaseContext(), getApplication()).trackEvent(" Home Screen Dashboard", "Click", "Position " + i, 0);
								startActivity(intent);
							}
							return false;
						}
					});
					bt.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							System.out.println("CLICK "+title);
						}
					});
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
    
    	return bt;
    }
    
    /**
     * Fetches events only when a user is stored. The callback saves the list for the drawer and
     * shows its size as the badge text.
     */
    protected void refreshNotifications(){
    	if(WelreTorApplication.getUser(getApplicationContext()) != null){
            WelreTorApplication welreTorApplication = (WelreTorApplication)getApplication();
            NotificationsManager notificationsManager = welreTorApplication.getNotificationsManager();
    		notificationsManager.refreshEvents(this, 0, new NotificationsManager.EventsCallback() {
                
    			@Override
    			public void eventsRefreshed(List<Event> events) {
                    setEvents(events);
                    // The badge shows the count, e.g. 5 for five events.
                    notificationsImage.setText(String.valueOf(events.size()));
    			}
    		});
    		
    	}
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    /**
     * Reads coordinates from the last known location and the Wi-Fi connection name, and asks the
     * server for businesses in the geofence only if at least one of them is usable. ApiCaller runs
     * callApi to fetch the list and hands its result to onCallback.
     */
    public void performGeoLocationCheck(final Context context){
        double lat = 0.0,lon = 0.0;
        String connection = null;
        Log.d("DD","inside performgeolocationcheck");
        Location loc;
        if(((WelreTorApplication)getApplication()).getLastKnownLocation()!=null)
        {
            loc = ((WelreTorApplication)getApplication()).getLastKnownLocation();
            lat = loc.getLatitude();
            lon = loc.getLongitude();
        }
        if(WelreTorApplication.getWifiConnectionName(context)!= null)
        {
            connection = WelreTorApplication.getWifiConnectionName(context);
            Log.d("DD","inside getwifi");

        }

        // A coordinate of exactly 0 counts as missing: latitude 0 with any longitude and no Wi-Fi
        // name means no request. Either a full position or a connection name is enough.
        if((lat != 0 && lon != 0) || connection != null)
        {
            ApiCaller<List<Business>> geoLocationCheck = new ApiCaller<List<Business>>(context, "Geo Fencing") {

                @Override
                protected List<Business> callApi(Object... args) throws ResponseException {

                    // Arguments arrive in the order given to doCall: latitude, longitude, then the
                    // connection name, which may be null.
                    double lat = (Double)args[0];
                    double lon = (Double)args[1];
                    String con = (String)args[2];
                    List <Business> businessInGeoFence = null;
                    try
                    {
                        // Any failure yields an empty list instead of an exception, so callApi
                        // itself does not throw from the lookup.
                        businessInGeoFence =  ServerApi.getBusinessInGeoFence(lat,lon,con);
                    }
                    catch (Exception e)
                    {
                        businessInGeoFence = new ArrayList<Business>();
                    }

                    return businessInGeoFence;
                }

                @Override
                protected void onCallback(List<Business> result, Object... args) {
                    try
                    {
                            // Only the first business is offered. With an empty or null result,
                            // the lookup throws, the exception is caught and logged, and no dialog
                            // appears.
                            final Business business = result.get(0);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("Welcome to " + business.getName() + " . Would you like to Check In here? ")
                                    .setCancelable(true).setTitle("Geofence")
                                    .setPositiveButton("Check In ",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,int id) {

                                                    Intent intent = new Intent(context, CheckInActivity.class);
                                                    // Check In opens CheckInActivity with a URI built
                                                    // from the business's item id.
                                                    intent.setData(BusinessHelper.createUri(business.getItemId()));
                                                    startActivity(intent);
                                                }
                                            })
                                    .setNegativeButton("Close",new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                    }
                    catch (Exception e)
                    {
                        Log.d("DD","no geo location found");
                    }

                }

                @Override
                protected void onError(ResponseException exception) {

                }

                @Override
                protected void onUserCancelation() {
                    super.onUserCancelation();
                }
            };
            // The doubles are boxed here and unboxed in callApi; when no location was known, both
            // go out as 0.0 alongside the connection name.
            geoLocationCheck.doCall(lat,lon,connection);
        }

    }

    /**
     * Stops the indoor locator and clears the application's wrapper before leaving, so the next
     * onCreate by a logged-in user sets up a new one.
     */
    @Override
    public void onBackPressed() {
        ((WelreTorApplication)getApplication()).deactivateIndoorLocator();
        ((WelreTorApplication)getApplication()).setIndoorLocationWrapper(null);
        super.onBackPressed();
    }
}
