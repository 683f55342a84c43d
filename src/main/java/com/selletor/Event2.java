package com.selletor;

/**
 * Models a map event
 */
public abstract class Event2 {
  public final long timestamp;

  /**
   * Taken from NanoClock when the event is constructed.
   */
  protected Event2() {
    this.timestamp = NanoClock.nanoTime();
  }
}
