/*
 * Reports the walking detector's activity with a stride distance, doubling the stride on the
 * sample where walking begins.
 */
package com.selletor;

public final class MotionTracker {
  private final WalkingDetector detector = new WalkingDetector();
  private WalkingState previousMode = WalkingState.UNSPECIFIED;

  public void update(long timestampNanos, double z) {
    // Captured before the new sample, so estimate() can tell whether that sample switched the
    // state to WALKING.
    previousMode = detector.getActivity();
    detector.addSample(timestampNanos, z);
  }

  public MotionEstimate estimate() {
    final boolean strideDoubled =
        detector.getActivity() == WalkingState.WALKING && previousMode != WalkingState.WALKING;
    // Example: UNSPECIFIED then WALKING with stride 0.7 gives 1.4; the next walking sample gives
    // 0.7.
    final double multiplier = strideDoubled ? 2 : 1;
    return new MotionEstimate(detector.getActivity(), multiplier * detector.getStrideLength());
  }

  public static final class MotionEstimate {
    public final WalkingState mode;

    public final double scaledDistance;

    public MotionEstimate(WalkingState mode, double scaledDistance) {
      this.mode = mode;
      this.scaledDistance = scaledDistance;
    }
  }
}
