/*
 * Lists nine localizer kinds, each paired with a fixed integer code from 0 to 8.
 */
package com.selletor;

public enum LocalizerType {
  NO_LOCALIZER(0),
  MULTIPHONE(1),
  MULTIPHONE_PEDOM(2),
  MULTIPHONE_PEDOM_COMPASS(3),
  PEDOM_COMPASS(4),
  TIME2D(5),
  TIME_PEDOMHEADING(6),
  TIME_PEDOM(7),
  SLAM_TIME2D(8);

  private final int value;

  private LocalizerType(int value) {
    this.value = value;
  }
}
