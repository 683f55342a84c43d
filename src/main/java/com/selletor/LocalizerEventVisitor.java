/*
 * Callback target for LocalizerEvent.dispatch, with one method per event kind. Every default
 * throws UnsupportedOperationException, so subclasses override only the events they expect, and
 * any other event that reaches them fails at once.
 */
package com.selletor;

public abstract class LocalizerEventVisitor {
  public void onParticles(long timestamp, Iterable<HexKey> payload) {
    throw new UnsupportedOperationException(
      "Not implemented. You shouldn't be misusing your LocalizerInputEvents.");
  }

  public void onSampleRemoved(SensorMeasurement wifiSample) {
    throw new UnsupportedOperationException(
      "Not implemented. You shouldn't be misusing your LocalizerInputEvents.");
  }

  public void onSampleAdded(SensorMeasurement wifiSample) {
    throw new UnsupportedOperationException(
      "Not implemented. You shouldn't be misusing your LocalizerInputEvents.");
  }

  public void onScan(long timestamp, LocalizerType source, LocationSource payload) {
    throw new UnsupportedOperationException(
        "Not implemented. You shouldn't be misusing your LocalizerInputEvents.");
  }
}
