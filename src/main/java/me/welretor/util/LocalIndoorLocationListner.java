/*
 * Callback that receives each location the indoor wrapper accepts.
 */
package me.welretor.util;

import com.daltato.indoorlocation.IndoorLocation;

public interface LocalIndoorLocationListner {
  void onLocationChanged(IndoorLocation location);
}
