/*
 * A one-method listener whose implementers receive each accepted fix as an
 * android.location.Location.
 */
package me.welretor.util;

import android.location.Location;

/**
 * Receives locations accepted by LocationManagerWrapper.
 */
public interface LocalLocationListener {
  void onLocationChanged(Location location);
}
