/*
 * Moves a particle in a uniformly random direction by a step whose length is a Laplace sample
 * times the walking sigma while walking, and the fixed non-walking sigma otherwise. StepSpec turns
 * its public variance and walkMore fields into those two sigmas, which stay NaN until update runs.
 */
package com.selletor;
import com.google.common.base.MoreObjects; import com.google.common.base.Preconditions;
import java.util.Random;

/** walking state from pedometer, but we don't use the direction from a compass */
public class WalkingMotionModel extends LocalizerStrategy {
  private static final LaplaceNoise stepDist =
      new LaplaceNoise(0.25);
  private final StepSpec spec;

  public WalkingMotionModel(Random random, Config config) {
    super(random);
    spec = config.stepSpec(0.25);
  }

  @Override
  public void step(PoseParticle pose, StepInput data) {
    double startX = pose.x, startY = pose.y;
    double stepLength;

    if (data.estimate == WalkingState.WALKING) {
      stepLength = stepDist.sample(random) * spec.getWalkingSigma();
    } else {
      stepLength = spec.getNonWalkingSigma();
    }
    double stepDirection = random.nextDouble() * Math.PI * 2; // direction of step
    pose.predict(
        startX + Math.cos(stepDirection) * stepLength,
        startY + Math.sin(stepDirection) * stepLength,
        data.timestamp);
  }

  @Override
  public String toString() {
    return spec.toString();
  }

  public static final class StepSpec {

    private final double timeStep;

    public StepSpec(double timeStep) {
      this.timeStep = timeStep;
    }

    /**
     * Set by the caller before update; changing it later has no effect until update runs again.
     */
    public double variance = Double.NaN;

    public double walkMore = Double.NaN;
    private double nonWalkingSigma = Double.NaN;
    private double walkingSigma = Double.NaN;

    /**
     * Example: with timeStep 0.25, variance 0.16 gives sqrt(0.04) = 0.2 and walkMore 0.5 gives 0.5
     * / 0.5 = 1.0. A field left NaN or a negative variance gives a NaN sigma, and checkState
     * throws IllegalStateException.
     */
    public void update() {
      nonWalkingSigma = Math.sqrt(variance * timeStep);
      walkingSigma = walkMore / Math.sqrt(timeStep);

      Preconditions.checkState(!Double.isNaN(timeStep));
      Preconditions.checkState(!Double.isNaN(nonWalkingSigma));
      Preconditions.checkState(!Double.isNaN(walkingSigma));
    }

    public double getNonWalkingSigma() {
      return nonWalkingSigma;
    }

    public double getWalkingSigma() {
      return walkingSigma;
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper(getClass())
          .add("non-walking sigma per iteration", nonWalkingSigma)
          .add("walkMore", walkMore)
          .toString();
    }
  }
}
