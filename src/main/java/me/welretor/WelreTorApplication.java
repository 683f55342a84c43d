/*
 * Holds process-wide app state: on startup it loads API and partner settings from bundled property
 * files, restores developer-mode location and any saved login, and builds the shared image loader
 * and notifications manager. Activities call it for login and logout, push-to-partner preferences,
 * outdoor and indoor location control, location and network checks, and static image-loading
 * helpers. Saved state lives in StateManager, while the resources, image loader and user fields
 * are static and shared across the process. initialize must have run before the static image
 * helpers or notification calls are used, and an indoor wrapper must be set before the indoor
 * methods.
 */
package me.welretor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltato.indoorlocation.IndoorLocation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import me.welretor.api.IServiceProvider;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.model.Business;
import me.welretor.api.model.NotificationSettings;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;
import me.welretor.image.ImageCache;
import me.welretor.image.ImageFetcher;
import me.welretor.util.AsyncImageLoader;
import me.welretor.util.IBitmapCallback;
import me.welretor.util.ImageDownloader;
import me.welretor.util.IndoorLocationManagerWrapper;
import me.welretor.util.LocalIndoorLocationListner;
import me.welretor.util.LocalLocationListener;
import me.welretor.util.LocationManagerWrapper;

public class WelreTorApplication extends Application {

	/**
	 * Cache folder name and target thumbnail size passed to the thumbnail ImageFetcher built in
	 * getThumNailImageFetcher.
	 */
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private static final int IMAGE_THUMBNAIL_SIZE = 140;
	
	/**
	 * Partner OAuth settings filled by initializePartners from partners.properties; each stays
	 * null when its key is absent from the merged properties.
	 */
	private String twitterConsumerKey;
	private String twitterConsumerSecret;
	private String twitterRequestUrl;
	private String twitterAccessUrl;
	private String twitterAuthorizeUrl;
	private String twitterCallbackUrl;
	private String twitterAppType;

	private String facebookAppId;
	private String facebookConsumerKey;
	private String facebookConsumerSecret;
	private String facebookCallbackUrl;
	private String facebookAuthorizeUrl;
	private String facebookAppType;

	/**
	 * Unlike the partner fields, these two fall back to fixed default strings when their keys are
	 * missing.
	 */
	private String bugSenseId;
	private String analyticsPropertyId;

	/**
	 * Set at the end of initialize; together with isEventChnaged it decides whether initialize
	 * runs again.
	 */
	private boolean isInitialized = false;

	/**
	 * Returned by ServerApi.initialize and kept so refreshApi can register the same provider again
	 * without reloading properties.
	 */
	private IServiceProvider provider;

	/**
	 * Bounds used by calcLocationRadius, which clamps a fix's accuracy into this range.
	 */
	public static final double MIN_SEARCH_RADIUS = 1.5;
	public static final double MAX_SEARCH_RADIUS = 15;
	public static final int LIST_PAGE_SIZE = 20;
	/**
	 * Property key read from api.properties and stored through StateManager.setBundledApp.
	 */
	public static final String BUNDLE_ID = "api.bundle_id";

	/**
	 * Assigned in onCreate and shared statically with code that has no Context.
	 */
	public static Resources resources;
	public static ContentResolver contentResolver;

	/**
	 * Created by initialize; the static image helpers that delegate to it need initialize to have
	 * run first.
	 */
	private static AsyncImageLoader imageLoader;
	private static ImageDownloader mImageDownloader;
	private static ImageFetcher mImageWorker;
	private NotificationsManager notificationsManager;
	/**
	 * Cached logged-in user, set by setLoggedInImpl and cleared on logout; getUser reads
	 * StateManager instead of this field.
	 */
	private static User user;
	private LocationManagerWrapper locationManager;
	/**
	 * Static, so the GPS suggestion in checkLocationService appears at most once per process, not
	 * once per screen.
	 */
	private static boolean promptOnce = true;
	/**
	 * Null until setIndoorLocationWrapper is called; only deactivateIndoorLocator checks for null.
	 */
	private IndoorLocationManagerWrapper indoorLocationWrapper;
	/**
	 * When true, initialize runs again even though it already ran.
	 */
	private boolean isEventChnaged = false;
	@Override
	public void onCreate() {
		super.onCreate();

		// Must run before initialize(): initializeApi and initializePartners reach assets through
		// WelreTorApplication.resources.
		resources = getResources();
		contentResolver = getContentResolver();

		// If developer mode was left on, the stored coordinates are handed to the location wrapper
		// before initialize starts.
		locationManager = new LocationManagerWrapper((LocationManager) getSystemService(Context.LOCATION_SERVICE));

		boolean isCurrentlyInDeveloperMode = StateManager.isInDeveloperMode(this);
		if (isCurrentlyInDeveloperMode) {
			Location location = getInDeveloperModeLocation();
			locationManager.setDeveloperMode(location);
		}

		Log.d("DD", getClass().getSimpleName() + "  in onCreate");

		initialize();
	}

	public String getFacebookAppId() {
		return facebookAppId;
	}

	public String getFacebookConsumerKey() {
		return facebookConsumerKey;
	}

	public String getFacebookConsumerSecret() {
		return facebookConsumerSecret;
	}

	public String getFacebookCallbackUrl() {
		return facebookCallbackUrl;
	}

	public String getFacebookAuthorizeUrl() {
		return facebookAuthorizeUrl;
	}

	public String getFacebookAppType() {
		return facebookAppType;
	}

	public String getTwitterConsumerKey() {
		return twitterConsumerKey;
	}

	public String getTwitterConsumerSecret() {
		return twitterConsumerSecret;
	}

	public String getTwitterRequestUrl() {
		return twitterRequestUrl;
	}

	public String getTwitterAccessUrl() {
		return twitterAccessUrl;
	}

	public String getTwitterAuthorizeUrl() {
		return twitterAuthorizeUrl;
	}

	public String getTwitterCallbackUrl() {
		return twitterCallbackUrl;
	}

	public String getTwitterAppType() {
		return twitterAppType;
	}

	public String getAnalyticsPropertyId() {
		return analyticsPropertyId;
	}

	public String getBugSenseProtertyId() {
		return bugSenseId;
	}

	/**
	 * Loads api.properties, merges it with the JVM system properties and initializes ServerApi
	 * with the merged set and the selected event's id as app key. If the asset cannot be read the
	 * error is printed and ServerApi gets whatever was loaded, possibly nothing.
	 */
	protected void initializeApi() {
		AssetManager am = WelreTorApplication.resources.getAssets();
		Properties properties = new Properties();

		try {
			InputStream inputStream = am.open("api.properties");
			properties.load(inputStream);
			// File entries enter the system properties only where absent, then every system
			// property is copied back, so a system value wins on a clash: file A and system B for
			// one key leaves B in both.
			properties.forEach(System.getProperties()::putIfAbsent);
			properties.putAll(System.getProperties());
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The selected event supplies the app key, so changing event and re-running initialize
		// through isEventChnaged reconfigures the API for it.
		Admin selectEvent = StateManager.getSelectedEvent(this);

		String appKey = selectEvent.getId();

		provider = ServerApi.initialize(properties, appKey);
		StateManager.setBundledApp(this, properties.getProperty(BUNDLE_ID));
	}

	/**
	 * Re-registers the provider from the last initializeApi; before initialize the field is still
	 * null.
	 */
	public void refreshApi() {
		ServerApi.initialize(provider);
	}

	/**
	 * Same load-and-merge as initializeApi over partners.properties; a read failure leaves every
	 * partner field null and the two ids at their defaults.
	 */
	protected void initializePartners() {
		AssetManager am = WelreTorApplication.resources.getAssets();
		Properties properties = new Properties();

		try {
			InputStream inputStream = am.open("partners.properties");
			properties.load(inputStream);
			properties.forEach(System.getProperties()::putIfAbsent);
			properties.putAll(System.getProperties());
		} catch (IOException e) {
			e.printStackTrace();
		}

		twitterConsumerKey = properties.getProperty("twitter.consumer_key");
		twitterConsumerSecret = properties.getProperty("twitter.consumer_secret");
		twitterCallbackUrl = properties.getProperty("twitter.callback_url");
		twitterRequestUrl = properties.getProperty("twitter.api.request_url");
		twitterAccessUrl = properties.getProperty("twitter.api.access_url");
		twitterAuthorizeUrl = properties.getProperty("twitter.api.authorize_url");
		twitterAppType = properties.getProperty("twitter.app_type");

		facebookAppId = properties.getProperty("facebook.application_id");
		facebookConsumerKey = properties.getProperty("facebook.consumer_key");
		facebookConsumerSecret = properties.getProperty("facebook.consumer_secret");
		facebookCallbackUrl = properties.getProperty("facebook.callback_url");
		facebookAuthorizeUrl = properties.getProperty("facebook.authorize_url");
		facebookAppType = properties.getProperty("facebook.app_type");

		bugSenseId = properties.getProperty("crashes.property_id", "YOUR_BUGSENSE_ID");
		analyticsPropertyId = properties.getProperty("analytics.property_id", "YOUR_ANALYTICS_PROPERTY_ID");
	}

	/**
	 * Restores a saved session: -1 from StateManager means nobody is logged in and nothing
	 * happens. Otherwise the stored user and password set the API credentials and notification
	 * settings load for that user; a ResponseException is printed and startup goes on.
	 */
	protected void initializeUser() {
		int userId = StateManager.getUserId(this);
		if (userId != -1) {
			try {
				User user = StateManager.getUser(this);
				final String password = StateManager.getPassword(this);
				setLoggedInImpl(user, password);
				notificationsManager.initializeSettings(userId, getApplicationContext() );
			} catch (ResponseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs once per process unless isEventChnaged is set, in which case everything is rebuilt. The
	 * API is initialized before initializeUser sets credentials on it, and the notifications
	 * manager must exist before initializeUser calls initializeSettings on it.
	 */
	public void initialize() {
		if ((isInitialized) && (!isEventChnaged())) {
			Log.w("WelreTorApplication", "App already initialized!");
		} else {
			Log.i("WelreTorApplication", "Initializing app...");

			Log.i("WelreTorApplication", "Initializing api...");
			initializeApi();

			imageLoader = new AsyncImageLoader(getApplicationContext());

			initializePartners();
			
			Log.i("WelreTorApplication", "Initializing notifications...");
			notificationsManager = new NotificationsManager(this);
			
			Log.i("WelreTorApplication", "Initializing user...");
			initializeUser();
			
			isInitialized = true;
			Log.i("WelreTorApplication", "App Initialized");
		}
	}

	/**
	 * Reads StateManager on every call rather than the cached static user.
	 */
	public static User getUser(Context context) {
		return StateManager.getUser(context);
	}

	/**
	 * True when the FLAG_DEBUGGABLE bit is set in the application's flags.
	 */
	public boolean isDebugMode() {
		int flags = getApplicationInfo().flags;
		return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public NotificationsManager getNotificationsManager() {
		return notificationsManager;
	}

	/**
	 * Persists the login, caches the user statically and sets the API credentials from the user id
	 * and password; a null user clears the credentials instead.
	 */
	protected void setLoggedInImpl(User user, String password) {

		StateManager.setLoggedIn(this, user, password);
		WelreTorApplication.user = user;
		if (user != null) {
			ServerApi.setUserCredentials(String.valueOf(user.getUserId()), password);
		} else {
			ServerApi.resetUserCredentials();
		}
	}

	/**
	 * After the login is stored the notification settings are refreshed for the given context; the
	 * callback ignores the result.
	 */
	public void setLoggedIn(final Context context, User user, String password) {
		setLoggedInImpl(user, password);

		notificationsManager.updateSettings(context, new NotificationsManager.SettingsCallback() {
			@Override
			public void settingsRefreshed(NotificationSettings settings) {
			}
		});
	}

	/**
	 * The push flags are rewritten to true after clearSharedPref, so whatever that clears, both
	 * end up enabled; developer mode is turned off in StateManager and in the location wrapper.
	 */
	public void setLoggedOut() {
		StateManager.setLoggedOut(this);

		WelreTorApplication.user = null;
		ServerApi.resetUserCredentials();
	
		StateManager.clearSharedPref(this);
		
		resetInDeveloperMode();

		clearPushSettings();
		
		notificationsManager.resetSettings();
	}

	/**
	 * Reuses the stored password so the credentials are set again with the updated user.
	 */
	public void updateUser(User user) {
		String password = StateManager.getPassword(this);
		setLoggedInImpl(user, password);
		WelreTorApplication.user = user;
	}

	public void setPushToFacebook(boolean toPush) {
		StateManager.setPushToFacebook(this, toPush);
	}

	/**
	 * True only when a user is logged in, that user is OAuth-connected to this partner and the
	 * stored preference is on.
	 */
	public boolean isToPushToFacebook() {
		return (getUser(getApplicationContext()) != null && getUser(getApplicationContext()).isOAuthConnectedToFacebook()
				&& StateManager.isToPushToFacebook(this));
	}

	public void setPushToTwitter(boolean toPush) {
		StateManager.setPushToTwitter(this, toPush);
	}

	public boolean isToPushToTwitter() {
		return (getUser(getApplicationContext()) != null && getUser(getApplicationContext()).isOAuthConnectedToTwitter()
				&& StateManager.isToPushToTwitter(this));
	}

	/**
	 * Turns both push preferences back on; called during logout.
	 */
	protected void clearPushSettings() {
		setPushToFacebook(true);
		setPushToTwitter(true);
	}

	public boolean isInDeveloperMode() {
		return StateManager.isInDeveloperMode(this);
	}

	public void resetInDeveloperMode() {
		StateManager.resetDeveloperMode(this);
		locationManager.resetDeveloperMode();
	}

	/**
	 * Coordinates are stored as floats, so getInDeveloperModeLocation later returns them rounded
	 * to float precision.
	 */
	public void setInDeveloperMode(Location location) {
		StateManager.keepDeveloperMode(this, (float) location.getLatitude(), (float) location.getLongitude());
		locationManager.setDeveloperMode(location);
	}

	/**
	 * Builds a GPS-provider Location from the saved coordinates; no accuracy is set, so
	 * calcLocationRadius gives it the maximum radius.
	 */
	public Location getInDeveloperModeLocation() {
		Location location = new Location(LocationManager.GPS_PROVIDER);

		location.setLatitude(StateManager.getLatitude(this));
		location.setLongitude(StateManager.getLongitude(this));

		return location;
	}

	/**
	 * Developer mode returns true without checking. GPS on: no dialog, true. Network only: the GPS
	 * suggestion shows the first time per process and false is returned, later calls return true.
	 * Both off: the dialog shows on every call and false is returned. Yes opens the system
	 * location settings; No only closes the dialog.
	 */
	public boolean checkLocationService(final Context context) {
		if (isInDeveloperMode()) {
			return true;
		}

		final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		boolean isNetworkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean agpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		String location = null;
		if (isNetworkEnabled && !agpsEnabled) {
			// Suggest enabling GPS only once per process
			if (promptOnce) {
				location = "Would you like to enable GPS location for more accurate results?";
				promptOnce = false;
			}
		} else if (!isNetworkEnabled && !agpsEnabled) {
			location = "Do you want to enable GPS or Network location?";
		}

		if (location != null) {
			final AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle("Location");
			alert.setMessage(location);
			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					context.startActivity(myIntent);
				}
			});
			alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
			return false;
		}
		return true;
	}

	public void activateLocator(Context context, LocalLocationListener listener) {
		// The check's result is ignored, so the locator is activated even when the dialog was
		// shown.
		checkLocationService(context);
		locationManager.activate(listener);
	}
	/**
	 * Needs setIndoorLocationWrapper first; unlike deactivateIndoorLocator it does not check for
	 * null.
	 */
	public void activateIndoorLocator(Context  context,LocalIndoorLocationListner listener){
		indoorLocationWrapper.activateIndoorLocation(listener,context);
	}
	public void deactivateIndoorLocator(){
		if(indoorLocationWrapper!=null){
			indoorLocationWrapper.deactivateIndoorLocationListner();
	}
	}
	public void deactivateLocator() {
		locationManager.deactivate();
	}
	public void setIndoorLocationWrapper(IndoorLocationManagerWrapper locWrapper) {
		indoorLocationWrapper = locWrapper;
	}
	public void activateLocalizer() {
		indoorLocationWrapper.activateLocalizer();
	}

	public void deactivateLocalizer() {
		indoorLocationWrapper.deactivateLocalizer();
	}

	public IndoorLocationManagerWrapper getIndoorLocationWrapper() {
		return indoorLocationWrapper;
	}

	public IndoorLocation getLastKnownIndoorLocation() {
		return indoorLocationWrapper.getLastKnownIndoorLocation();
	}

	public Location getLastKnownLocation() {
		return locationManager.getLastKnownLocation();
	}

	/**
	 * Clamps accuracy into the range 1.5 to 15: accuracy 30 gives 15, 8 gives 8, 0.5 gives 1.5. A
	 * null location or one without accuracy gets the maximum, 15.
	 */
	public static double calcLocationRadius(Location location) {
		double distance = MAX_SEARCH_RADIUS;
		if (location != null && location.hasAccuracy()) {
			float accuracy = location.getAccuracy();

			// Clamp the accuracy into the allowed search radius range
			distance = Math.min(accuracy, MAX_SEARCH_RADIUS);
			distance = Math.max(MIN_SEARCH_RADIUS, distance);
		}
		return distance;
	}

	public static void invalidateImage(ImageView target, String imageUrl) {
		imageLoader.invalidateImage(target, imageUrl);
	}

	public static void invalidateImage(String imageUrl) {
		imageLoader.invalidateImage(imageUrl);
	}

	public static void loadImage(Context context, String imageUrl, ImageView target, BaseAdapter adapter) {
		imageLoader.loadImageWait(context, imageUrl, target, adapter);
	}

	public static void loadImage(Context context, String imageUrl, ImageView target, BaseAdapter adapter, Bitmap errorBitmap) {
		imageLoader.loadImageWait(context, imageUrl, target, adapter, errorBitmap);
	}

	/**
	 * Prefers the business's own image, falling back to its type image when that URL is null or
	 * empty.
	 */
	public static void loadImage(Context context, Business business, ImageView target, BaseAdapter adapter) {
		String imageUrl = business.getImageUrl();
		if (imageUrl == null || imageUrl.equalsIgnoreCase("")) {
			imageUrl = business.getTypeImageUrl();
		}
		imageLoader.loadImageWait(context, imageUrl, target, adapter);
	}

	/**
	 * Prefers the type image and uses the business's own image only when the type URL is null, the
	 * reverse of the overload above.
	 */
	public static void loadImage(Context context, Business business, ImageView target, BaseAdapter adapter, Bitmap errorBitmap) {
		String imageUrl = business.getTypeImageUrl();
		if (imageUrl == null)
			imageUrl = business.getImageUrl();
		imageLoader.loadImageWait(context, imageUrl, target, adapter, errorBitmap);
	}

	public static void loadOneImage(String imageUrl, IBitmapCallback callback) {
		imageLoader.loadOneImage(imageUrl, callback);
	}

	public static Bitmap loadImageNow(String imageUrl) {
		return imageLoader.loadImageNow(imageUrl);
	}

	/**
	 * The null check lets this run before initialize has created the loader.
	 */
	public static void clearImageDownloads() {
		if(imageLoader != null)
			imageLoader.clear();
	}

	public static String getWifiConnectionName(Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		return wifiInfo.getSSID();
	}

	/**
	 * Created on the first call, then shared.
	 */
	public static ImageDownloader getmImageDownloader() {
		if (mImageDownloader == null)
			mImageDownloader = new ImageDownloader();
		return mImageDownloader;
	}

	/**
	 * Unlike checkLocationService this only reports whether either provider is on and never
	 * prompts; developer mode counts as enabled.
	 */
	public boolean isLocationEnabled(Context context) {

		if (isInDeveloperMode()) {
			return true;
		}

		final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		boolean isNetworkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean isGpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		return isNetworkEnabled || isGpsEnabled;
	}

	public boolean isEventChnaged() {
		return isEventChnaged;
	}

	public void setEventChnaged(boolean isEventChnaged) {
		this.isEventChnaged = isEventChnaged;
	}

/**
 * Built on the first call with the thumbnail size and cache folder; later calls return the same
 * fetcher and ignore their argument, so it stays tied to the first activity passed in.
 */
public static ImageFetcher getThumNailImageFetcher(final FragmentActivity mFragmentActivity){
	if(mImageWorker==null){
		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);
		
		mImageWorker = new ImageFetcher(mFragmentActivity, IMAGE_THUMBNAIL_SIZE);
		mImageWorker.setImageCache(ImageCache.findOrCreateCache(mFragmentActivity, cacheParams));
		
	}
	return mImageWorker;
}
/**
 * True when either Wi-Fi or mobile data is connected.
 */
public boolean checkNetworkService() {
	ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	NetworkInfo wifiNwInfo  = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	NetworkInfo mobileNwInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	// Devices without a given radio return null for that network type
	return (wifiNwInfo != null && wifiNwInfo.isConnected()) || (mobileNwInfo != null && mobileNwInfo.isConnected());
}
public static void launchHomeActivity(Activity activity){
	Intent intent = new Intent(activity, WelreTorMain.class);
	// Clears any activities above an existing WelreTorMain, and the caller is finished as well.
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	activity.startActivity(intent);
	activity.finish();
	
}
}
