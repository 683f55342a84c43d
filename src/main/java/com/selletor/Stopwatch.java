/*
 * Forwards each call to one Guava stopwatch that starts stopped. start, stop and reset return
 * this, so calls can be chained.
 */
package com.selletor;

import java.util.concurrent.TimeUnit;

/**
 * The project's timer: hands on to Guava's Stopwatch (created unstarted, as the project's
 * {@code new Stopwatch()} expects).
 */
public final class Stopwatch {
  private final com.google.common.base.Stopwatch watch = com.google.common.base.Stopwatch.createUnstarted();

  /**
   * Guava throws IllegalStateException when starting a running watch or stopping a stopped one.
   */
  public Stopwatch start() {
    watch.start();
    return this;
  }

  public Stopwatch stop() {
    watch.stop();
    return this;
  }

  public Stopwatch reset() {
    watch.reset();
    return this;
  }

  public boolean isRunning() {
    return watch.isRunning();
  }

  public long elapsed(TimeUnit unit) {
    return watch.elapsed(unit);
  }

  /**
   * Gives the elapsed time in whole milliseconds, truncated; it can be read while the watch runs.
   */
  public long elapsedMillis() {
    return watch.elapsed(TimeUnit.MILLISECONDS);
  }

  @Override
  public String toString() {
    return watch.toString();
  }
}
