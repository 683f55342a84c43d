/*
 * Maps a time to a value between startValue and endValue. It clamps the time into the tween's
 * interval, normalizes it to 0..1, shapes it with an Easing, and scales it back into the value
 * range.
 */
package com.selletor;

public class Tween {
  Easing easing;

  public static Easing linear() {
    return new Easing() {
      @Override
      public double apply(double t) {
        return t;
      }
    };
  }

  public static Easing easeOutQuad() {
    return new Easing() {
      @Override
      public double apply(double t) {
        // For example, t = 0.5 gives 0.75: the change is quick early and slows near 1.
        return 1 - (1 - t) * (1 - t);
      }
    };
  }

  /**
   * Maps an interval in t [0..1] to an interval in t.
   */
  interface Easing {
    double apply(double t);
  }

  private final double startValue;
  private final double endValue;
  public final long startTime;
  public final long endTime;

  public Tween(double startValue, double endValue, long startTime, long endTime, Easing easing) {
    this.startValue = startValue;
    this.endValue = endValue;
    this.startTime = startTime;
    this.endTime = endTime;
    this.easing = easing;
  }

  public double interpolate(double t) {
    double retValue;
    // A zero-length interval returns the end value at once, which also avoids dividing by zero.
    if (endTime == startTime) {
      retValue = endValue;
    } else {
      // For example, start time 100, end time 200, values 0 to 10 and t = 150 give a fraction of
      // 0.5. Linear easing yields 5, and easeOutQuad yields 7.5. Times outside the interval are
      // clamped to its ends.
      double value = Math.max(startTime, Math.min(endTime, t));
      value = (value - startTime) / (endTime - startTime);
      // The float cast rounds the fraction to single precision before easing.
      value = easing.apply((float) value);
      retValue = (endValue - startValue) * value + startValue;
    }
    return retValue;
  }
}
