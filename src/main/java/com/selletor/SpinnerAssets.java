package com.selletor;

/**
 * Models the management of a loading spinner asset
 */
public class SpinnerAssets {
  // total loop duration of the spinner
  public final long totalDuration;
  // each of the spinner frames
  public final GameContext[] frames;

  public SpinnerAssets(long totalDuration, GameContext[] frames) {
    this.totalDuration = totalDuration;
    this.frames = frames;
  }

  /**
   * Needs at least one frame and a positive duration; LoadingSpinner divides by both.
   */
  public boolean isValid() {
    return frames != null && frames.length > 0 && totalDuration > 0;
  }
}
