/*
 * Measures the rate of repeated events from the gaps between successive tick or stop calls. It
 * keeps the last window gaps in a ring buffer whose sum is totalNanos. It logs the name with the
 * current rate at most once per report interval. start sets the reference time; without it, the
 * first call only records that time.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class RateTracker {
  private static final Logger LOG = LoggerFactory.getLogger(RateTracker.class);

  /**
   * Default number of samples to use when computing rates.
   */
  private static int DEFAULT_WINDOW = 100;

  private final int window;
  private final long[] samples;

  private int index = 0;
  private long totalNanos = 0;
  private long lastNanos = 0;
  private long count = 0;
  private long lastReportNanos = 0;
  private double reportIntervalNanos = 1e9;

  private final String name;

  public <U> RateTracker(String name, int window,
      CallbackRegistry.Metric metric,
      Callable<U> performanceMetricsFactory) {
    this.samples = new long[window];
    this.window = window;
    this.name = name;

    // Register a listener for the metric.
    CallbackRegistry.register(metric, new CallbackRegistry.Listener() {
    });
  }

  public <U> RateTracker(String name, CallbackRegistry.Metric metric, Callable<U> performanceMetricsFactory) {
    this(name, DEFAULT_WINDOW, metric, performanceMetricsFactory);
  }

  public RateTracker(String name, int window, CallbackRegistry.Metric metric) {
    this(name, window, metric, null);
  }

  public RateTracker(String name, CallbackRegistry.Metric metric) {
    this(name, DEFAULT_WINDOW, metric);
  }

  public void start() {
    lastNanos = NanoClock.nanoTime();
  }

  public void stop() {
    record();
    if (shouldLog()) {
      LOG.info(name + currentRate());
    }
  }

  public void tick() {
    record();
    if (shouldLog()) {
      LOG.info(name + currentRate());
    }
  }

  /**
   * Subtracting the slot's old gap before overwriting it keeps totalNanos equal to the sum of the
   * last window gaps. For example, window 3 with gaps 10, 20 and 30 (total 60) plus a new gap of
   * 40 gives 60 + 40 - 10 = 90.
   */
  private void record() {
    long now = NanoClock.nanoTime();
    if (lastNanos != 0) {
      long dt = now - lastNanos;
      totalNanos += dt;
      totalNanos -= samples[index];
      samples[index] = dt;
      index = (index + 1) % window;
    }
    lastNanos = now;
    count += 1;
  }

  private double currentRate() {
    // Example: 250 calls, window 100 and 2e9 ns in the buffer give 100 * 1e9 / 2e9 = 50 per
    // second.
    return Math.min(count, window) * 1e9 / totalNanos;
  }

  public long averageTime(TimeUnit unit) {
    // With count 0, the long division throws ArithmeticException.
    return unit.convert(totalNanos / Math.min(count, window), TimeUnit.NANOSECONDS);
  }

  private boolean shouldLog() {
    boolean update = (NanoClock.nanoTime() - lastReportNanos > reportIntervalNanos);
    if (update) {
      lastReportNanos = NanoClock.nanoTime();
    }
    return update;
  }
}
