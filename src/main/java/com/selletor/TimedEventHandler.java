package com.selletor;

/**
 * A {@link LocalizerEventVisitor} that is also handed bare timestamps.
 */
public abstract class TimedEventHandler extends LocalizerEventVisitor {
  /**
   * Receives a bare timestamp with no event payload.
   */
  public abstract void handleTimestamp(long timestamp);
}
