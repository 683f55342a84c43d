package com.selletor;

import java.util.Random;

/**
 * A stateless model for applying forward dynamics to a single {@link
 * PoseParticle}.
 */
public abstract class LocalizerStrategy {
  /**
   * NO_LOCALIZER passes null, so only strategies that sample may rely on this.
   */
  protected final Random random;

  protected LocalizerStrategy(final Random random) {
    this.random = random;
  }

  /** Applies one motion step to the given particle. */
  public abstract void step(PoseParticle instance, StepInput input);

  /**
   * Motion input for a single step.
   */
  public final static class StepInput {
    /**
     * Both fields start null and are filled after construction.
     */
    public HeadingEstimator.AngleDistribution sensorState;
    public WalkingState estimate;
    public final long timestamp;

    public StepInput(final long timestamp) {
      this.timestamp = timestamp;
    }
  }
}
