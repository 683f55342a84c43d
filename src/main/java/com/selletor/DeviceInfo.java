/*
 * Declares accessors for a device's name, model, version and serial as strings.
 */
package com.selletor;

public abstract interface DeviceInfo
{
  public abstract String getName();
  
  public abstract String getModel();
  
  public abstract String getVersion();
  
  public abstract String getSerial();
}
