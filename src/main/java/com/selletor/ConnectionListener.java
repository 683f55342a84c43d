/*
 * Adapts the platform network check to the loader's ConnectionChecker; each call asks again, so
 * nothing is cached.
 */
package com.selletor;

import android.content.Context;

/** Tells the resource loader whether the device has a network connection now. */
public class ConnectionListener implements HttpResourceLoader.ConnectionChecker {
  private final Context context;

  public ConnectionListener(Context context) {
    this.context = context;
  }

  @Override public boolean isConnected() {
    return AndroidUtil.isNetworkAvailable(context);
  }
}
