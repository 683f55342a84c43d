/*
 * Two route modes, each paired with a fixed integer code, 0 or 1.
 */
package com.selletor;

public enum RouteMode {
  STRAIGHTLINE(0),
  ROUTED(1);

  private final int value;

  private RouteMode(int value) {
    this.value = value;
  }
}
