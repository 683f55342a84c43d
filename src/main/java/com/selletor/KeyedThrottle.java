/*
 * Admits a key only when more than intervalNanos have passed since its last admission, which is
 * stored per key in a map. Refused calls leave the stored time unchanged. The default interval is
 * one second, 1,000,000,000 ns.
 */
package com.selletor;

import java.util.concurrent.TimeUnit;

/**
 * Lets each key through at most once per interval.
 */
public class KeyedThrottle {
  private final LongValueMap<String> seen = new LongValueHashMap<String>();
  private final long intervalNanos;

  public KeyedThrottle(long intervalNanos) {
    this.intervalNanos = intervalNanos;
  }

  public KeyedThrottle() {
    this(TimeUnit.NANOSECONDS.convert(1, TimeUnit.SECONDS));
  }

  public boolean tryAcquire(String key) {
    long now = NanoClock.nanoTime();
    if (now - seen.get(key) > intervalNanos) {
      seen.put(key, now);
      return true;
    }
    return false;
  }
}
