/*
 * Groups the services a run draws on: an instance factory, a log-target lookup from run settings,
 * device info, a status listener and data directories.
 */
package com.selletor;

public abstract interface Environment2
{
  public abstract InstanceFactory getInstanceFactory();
  
  public abstract RunLog.LogTarget lookupSettings(DemoRunner.RunSettings settings);
  
  public abstract DeviceInfo getDeviceInfo();
  
  public abstract StatusListener getListener();
  
  public abstract DataDirectories getStorage();
}
