/*
 * A hub reports either OK or DISABLED, nothing else.
 */
package com.selletor;

/** The state a {@link SensorHub} reports. */
public enum SensorHubStatus {
  OK, DISABLED
}
