package com.selletor;

/**
 * Process all our recent sensor data to give us our current timestamp
 * estimate, particularly compass heading and steps.
 */
public class StateRecorder extends LocalizerEventVisitor {
  private final HeadingEstimator stateHistory;
  private final MotionTracker stateWindow;

  public StateRecorder() {
    stateHistory = new HeadingEstimator();
    stateWindow = new MotionTracker();
  }

  @Override
  public void onSampleRemoved(final SensorMeasurement sample) {
    stateHistory.onSampleRemoved(sample);
  }

  @Override
  public void onSampleAdded(final SensorMeasurement sample) {
    stateHistory.onSampleAdded(sample);
    // The heading estimator absorbs the sample first, so the gravity passed on already includes
    // it.
    this.stateWindow.update(sample.timestampNanos, stateHistory.projectedGravity());
  }

  /**
   * Use the most recent internal state to prepare an estimate.
   */
  public LocalizerStrategy.StepInput snapshot(final long timestamp) {
    // Heading and walking mode come from the latest samples. The timestamp only labels the result.
    final MotionTracker.MotionEstimate recentState = this.stateWindow.estimate();
    final LocalizerStrategy.StepInput ret = new LocalizerStrategy.StepInput(timestamp);
    ret.estimate = recentState.mode;
    ret.sensorState = stateHistory.predictHeading(null);
    return ret;
  }
}
