/*
 * Wraps an indoor location manager that the constructor builds with a fixed configuration, a
 * location-group choice and a service connection. Binding through activateIndoorLocation lets the
 * connection callback subscribe the inner listener and log in. Each update then goes through
 * trySetLocation, which stores it in lastKnownLocation and passes it to the single registered
 * LocalIndoorLocationListner. The synchronized methods read and write the listener and the last
 * location under the wrapper's lock.
 */
package me.welretor.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.daltato.indoorlocation.IndoorLocation;
import com.daltato.indoorlocation.IndoorLocationListener;
import com.daltato.indoorlocation.IndoorLocationManager;
import com.daltato.indoorlocation.IndoorLocationView;

public class IndoorLocationManagerWrapper {

	private static final String LOCATION_GROUP_ID = "92";
	private static final String USERNAME = "YOUR_USERNAME";
	private static final String PASSWORD = "YOUR_PASSWORD";

	private static final String TAG = "IndoorLocation";
	
	/**
	 * Tells the manager to pick locations by group, using the group id constant above.
	 */
	public static final IndoorLocationManager.LocationChoice LOCATION_CHOICE = new IndoorLocationManager.LocationChoice(IndoorLocationManager.LocationChoice.LocationType.LOCATION_GROUP_ID, LOCATION_GROUP_ID);
	
	    /**
	     * An instance initializer of an anonymous subclass sets the three flags: auto download,
	     * web location, and logging and uploading sensor data.
	     */
	    final IndoorLocationManager.Configuration config = new IndoorLocationManager.Configuration() {{
	        enableAutoDownload = true;

	        enableWebLocation = true;

	        logAndUploadSensorData = true;
	    }};
	    
	    /**
	     * Both callbacks are empty, so a login success or error has no effect here.
	     */
	    private final IndoorLocationManager.LoginListener onLoggedIn = new IndoorLocationManager.LoginListener() {
	        @Override
	        public void onComplete() {
	        }
	        
	        @Override
	        public void onError(final String errorMessage) {
	        }
	    };
	    
	    /**
	     * When the service connects, this subscribes the inner listener first and then logs in
	     * with the constants above.
	     */
	    private final ServiceConnection onServiceConnected = new ServiceConnection() {
	        @Override
	        public void onServiceConnected(ComponentName name, IBinder service) {
	            mIndoorLocationManager.requestLocationUpdates(mIndoorLocationListner);
	            mIndoorLocationManager.login(USERNAME, PASSWORD, onLoggedIn);
	        }	
	        
	        @Override
	        public void onServiceDisconnected(ComponentName name) {
	            // A disconnect only logs a warning; updates are not requested again here.
	            Log.w(TAG, "The localizer service has disconnected");        }
	    };
	    

	private LocalIndoorLocationListner localLocationListener;
	private IndoorLocationListener mIndoorLocationListner = new ThisIndoorLocationListner();
	private IndoorLocationManager mIndoorLocationManager;

	private IndoorLocation lastKnownLocation;
	
	public IndoorLocationManagerWrapper(Context context) {
		mIndoorLocationManager = new IndoorLocationManager(context, config, onServiceConnected, LOCATION_CHOICE);
		
	}

	protected boolean isBetterLocation(IndoorLocation location,
			IndoorLocation currentBestLocation) {
		// Starts true, so the first location, with no current best, is always accepted.
		boolean result = true;
		if (currentBestLocation != null) {

			// A null location never replaces an existing one. Otherwise the result stays true and
			// the accuracies are only logged, so a new accuracy of 12 against an old one of 5
			// still replaces it.
			if (location == null) {
				result = false;
			} else {

				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
						.getAccuracy());
				Log.d("IndoorLocation",
						"Previous Loc" + currentBestLocation.getAccuracy());
				Log.d("IndoorLocation", "New Loc " + location.getAccuracy());

			}
		}

		return result;
	}

	public synchronized IndoorLocation getLastKnownIndoorLocation() {
		return lastKnownLocation;
	}

	/**
	 * Activate the localizer.
	 */
	public void activateLocalizer() {
		mIndoorLocationManager.startLocalizer();		
	}
	
	public void deactivateLocalizer() {
		mIndoorLocationManager.stopLocalizer(); 

	}
	
	/**
	 * Only stores the listener; unlike the overload below, it does not bind the manager.
	 */
	public synchronized void activateIndoorLocation(
			LocalIndoorLocationListner mLocationListener) {
			this.localLocationListener = mLocationListener;
	}
	/**
	 * Register as a listener for location updates.
	 */
	public synchronized void activateIndoorLocation(
			LocalIndoorLocationListner mLocationListener, Context context) {
			// Replaces any earlier listener, then binds the manager's service.
			this.localLocationListener = mLocationListener;
			mIndoorLocationManager.bind();
	}
	
	public synchronized IndoorLocationView createLocationView(Activity activity) {
		return mIndoorLocationManager.createLocationView(activity);
	}
	
	/**
	 * Unregister as a listener for location updates.
	 */
	public synchronized void deactivateIndoorLocationListner() {
		// shut down the service
		mIndoorLocationManager.removeUpdates(mIndoorLocationListner);
		// Unbinds after updates are removed; the listener is cleared last, so later trySetLocation
		// calls still store locations but notify nobody.
		mIndoorLocationManager.unbind();
		this.localLocationListener = null;
	}

	protected synchronized void trySetLocation(IndoorLocation newLocation) {
		System.out.println("LocationManagerWrapper.trySetLocation() "
				+ newLocation);
		// Holding the lock here stops activate or deactivate from swapping the listener between
		// the null check and the call.
		if (isBetterLocation(newLocation, lastKnownLocation)) {
			this.lastKnownLocation = newLocation;
			if (this.localLocationListener != null) {
				this.localLocationListener.onLocationChanged(lastKnownLocation);
			}
		}
	}

// handles updates from the indoorLocationManager and tries to set it

	private class ThisIndoorLocationListner implements IndoorLocationListener {

	    @Override
	    public void onIndoorLocationChanged(final IndoorLocation indoorLocation) {
	    	// Calls the outer instance's trySetLocation, which takes the wrapper's lock.
	    	IndoorLocationManagerWrapper.this.trySetLocation(indoorLocation);
	    }
	    
	    @Override
	    public void onStatusChanged(final IndoorLocationManager.IndoorLocationStatus status) {
	        // Only these three statuses are logged; any other status does nothing.
	        switch (status) {
	            case LOADING: Log.i(TAG, "Status changed to 'Loading'"); break;
	            case STARTED: Log.i(TAG, "Status changed to 'Started'"); break;
	            case STOPPED: Log.i(TAG, "Status changed to 'Stopped'"); break;
	        }
	    }
	}
}
