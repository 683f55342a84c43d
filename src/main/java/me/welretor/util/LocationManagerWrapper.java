package me.welretor.util;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the best fix from the GPS and network providers and forwards each newly accepted fix to
 * one local listener.
 */
public class LocationManagerWrapper {

  private LocationManager locationManager;  
  private LocalLocationListener localLocationListener;
  /**
   * 5 minutes in milliseconds (300000), used both as the staleness threshold and as the update
   * interval.
   */
  private static final int FIVE_MINUTES = 1000 * 60 * 5;
  private LocationListener networkListener = new ThisLocationListener();
  private LocationListener gpsListener = new ThisLocationListener();
  private Location lastKnownLocation;

  private boolean isInDeveloperModed = false;

  public LocationManagerWrapper(LocationManager locationManager) {
    this.locationManager = locationManager;
    initializeLocation();
  }

  /** Determines whether one Location reading is better than the current Location fix
   * @param location  The new Location that you want to evaluate
   * @param currentBestLocation  The current Location fix, to which you want to compare the new one
   */
  protected boolean isBetterLocation(Location location, Location currentBestLocation) {
    final boolean result;

    if (currentBestLocation == null) {
      // A new location is always better than no location
      result = true;
    }
    else if (location == null) {
      result = false;
    }
    else {
      // Check whether the new location fix is newer or older
      long timeDelta = location.getTime() - currentBestLocation.getTime();
      // Example: a fix 6 minutes newer is accepted outright, and one 6 minutes older is rejected
      // whatever its accuracy.
      boolean isSignificantlyNewer = timeDelta > FIVE_MINUTES;
      boolean isSignificantlyOlder = timeDelta < -FIVE_MINUTES;
      boolean isNewer = timeDelta > 0;

      // If it's been more than five minutes since the current location, use the new location because the user has likely moved
      if (isSignificantlyNewer) {
        result = true;
        // If the new location is more than five minutes older, it must be worse
      }
      else if (isSignificantlyOlder) {
        result = false;
      }
      else {

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        // getAccuracy is in meters. The int cast truncates, so a difference of 0.5 m counts as
        // equal.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
          result = true;
        }
        else if (isNewer && !isLessAccurate) {
          result = true;
        }
        else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
          result = true;
        }
        else {
          result = false;
        }
      }
    }

    return result;
  }
  
  private boolean isSameProvider(String provider1, String provider2) {
    // Null-safe equality: two null providers count as the same.
    return provider1 == null ? provider2 == null : provider1.equals(provider2);
  }
 
  protected synchronized void trySetLocation(Location newLocation) {
	System.out.println("LocationManagerWrapper.trySetLocation() " + newLocation);
    // The listener is notified only when the fix replaces the current one, and it is called under
    // this object's lock.
    if (!isInDeveloperModed && isBetterLocation(newLocation, lastKnownLocation)) {
      this.lastKnownLocation = newLocation;
      if (this.localLocationListener != null) {
    	  this.localLocationListener.onLocationChanged(lastKnownLocation);
      }
    }
  }
  
  public synchronized void setDeveloperMode(Location developerLocation) {
	  isInDeveloperModed = true;
	  // Copies the given location so later changes by the caller do not touch the stored one. The
	  // flag stops activate from registering provider updates.
	  this.lastKnownLocation = new Location(developerLocation);
	  if (this.localLocationListener != null) {
	    	this.localLocationListener.onLocationChanged(lastKnownLocation);
	    }
  }

  public synchronized void resetDeveloperMode() {
    isInDeveloperModed = false;
    // The developer location stays current until a provider fix beats it under isBetterLocation.
    initializeLocation();
  }

  protected synchronized void initializeLocation() {
	  
  	// GPS is tried before network. Each fix goes through isBetterLocation, so the network fix
  	// replaces the GPS one only if it rates better.
  	if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER )) {
      Location locationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      
      if(locationGps != null) {
        trySetLocation(locationGps);
      }
  
  	} else {
  		System.out.println("LocationManagerWrapper.initializeLocation() GPS NOT ENABLED");
  	}
  	
  	if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER )) {
  	  Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      
      if(locationNetwork != null) {
        trySetLocation(locationNetwork);
      }
  	} else {
  		System.out.println("LocationManagerWrapper.initializeLocation() NETWORK NOT ENABLED");
  	}
  	
    // An empty fallback Location, so getLastKnownLocation returns non-null once this has run.
    if(lastKnownLocation == null) {
    	System.out.println("LocationManagerWrapper.initializeLocation() SET DEFAULT LOCATION");
    	lastKnownLocation = new Location( LocationManager.GPS_PROVIDER );
    }
  }

  private class ThisLocationListener implements LocationListener {
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    public void onProviderEnabled(String provider) {
    }
    public void onProviderDisabled(String provider) {
    }
    public void onLocationChanged(Location location) {
      if(location != null) {
    	System.out.println("LocationManagerWrapper.onLocationChanged()");
        trySetLocation(location);
      } else {
    	  System.out.println("LocationManagerWrapper.onLocationChanged() NULL!!!");
      }
    }
  }

  /**
   * The listener is replaced even in developer mode; only the provider registration is skipped.
   */
  public synchronized void activate(LocalLocationListener listener) {
	this.localLocationListener = listener;
	
    if(!isInDeveloperModed) {
      initializeLocation();
      
      if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        // A minimum interval of 5 minutes and a minimum distance of 100 m. This overload delivers
        // on the calling thread's Looper, so that thread needs one.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, FIVE_MINUTES , 100, networkListener);
      }
      
      if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, FIVE_MINUTES , 100, gpsListener);
      }
    }
  }

  public synchronized void deactivate() {
    // Both listeners are removed whichever providers were actually registered.
    locationManager.removeUpdates(networkListener);
    locationManager.removeUpdates(gpsListener);
    this.localLocationListener = null;
  }

  public synchronized Location getLastKnownLocation() {
    return lastKnownLocation;
  }


}
