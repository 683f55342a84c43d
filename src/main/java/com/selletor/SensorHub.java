package com.selletor;

/**
 * Interface for something that controls sensors.
 *
 */
public interface SensorHub {
  /** @return true if started, else false. */
  boolean isStarted();

  /** @return true if the sensor is enabled, else false. */
  boolean isSensorEnabled(String sensorType);

  SensorHubStatus getStatus();

  int getSampleCount();

  int getSampleRate();
}
