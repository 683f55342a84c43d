/*
 * Lists four observation policies, each paired with a fixed integer code 0 to 3.
 */
package com.selletor;

public enum ObservationPolicy {
  NONE(0),
  LOOKUP_ONLY(1),
  OBSERVATION_ONLY(2),
  LOOKUP_AND_OBSERVATIONS(3);

  private final int value;

  private ObservationPolicy(int value) {
    this.value = value;
  }
}
