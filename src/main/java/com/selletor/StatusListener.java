/*
 * Receives status messages with a long-duration flag. NONE ignores every message, so callers can
 * hold it instead of null.
 */
package com.selletor;

public abstract interface StatusListener
{
  public static final StatusListener NONE = new StatusListener()
  {
    public void onStatus(String message, boolean longDuration) {}
  };
  
  public abstract void onStatus(String message, boolean longDuration);
}
