package com.selletor;

/**
 * Receives the estimates of an {@link AbstractLocalizer}.
 */
public interface LocalizerObserver {
  /**
   * Called once an {@link AbstractLocalizer} has published a new estimate.
   * @param estimate most recent estimate.
   */
  void onEstimate(PoseEstimate estimate);

  /**
   * Called for each published estimate, before plain observers. wifi is non-null only on the first
   * estimate published after a scan.
   */
  public interface EstimateDetailListener {
    /**
     * Called with each published estimate together with its particle state.
     * @param estimate
     * @param particleState
     * @param wifi the wifi scan received since the last estimate, or null
     */
    public void onEstimateDetail(final PoseEstimate estimate,
                                 final ParticleFilterLocalizer.ParticleFilterState particleState,
                                 final MeasurementSelector.Selection wifi);
  }
}
