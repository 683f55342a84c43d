/*
 * A SensorHub that reports nothing: null status, zero sample rate and count, never started, every
 * sensor disabled.
 */
package com.selletor;

public class NullSensorHub implements SensorHub {
  @Override
  public SensorHubStatus getStatus() {
    return null;
  }

  @Override
  public int getSampleRate() {
    return 0;
  }

  @Override
  public int getSampleCount() {
    return 0;
  }

  @Override
  public boolean isStarted() {
    return false;
  }

  @Override
  public boolean isSensorEnabled(String hardwareName) {
    return false;
  }
}
