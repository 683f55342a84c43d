/*
 * Moves each particle one step in a uniformly random direction and then jitters its gain. Step
 * length is a Laplace sample scaled by the walking sigma when the pedometer reports walking, and
 * the fixed non-walking sigma otherwise; the gain noise is uniform and clamped to the spec's
 * bound.
 */
package com.selletor;
import com.google.common.base.MoreObjects;
import java.util.Random;

/** multiphone (so sample an angle), using step length distribution from pedometer */
public class MultiphoneMotionModel extends LocalizerStrategy {
  private static final LaplaceNoise stepSampler =
      new LaplaceNoise(0.25);
  private final MultiphoneSpec.BoundedNoiseSampler noise;
  private final WalkingMotionModel.StepSpec pedomSpec;

  public MultiphoneMotionModel(Random random, Config config) {
    super(random);

    // An inner-class instance tied to the spec from config; its half-width uses the spec's
    // variance at this moment.
    noise = config.multiphoneSpec().new BoundedNoiseSampler(0.25);
    pedomSpec = config.stepSpec(0.25);
  }

  @Override
  public void step(PoseParticle pose, StepInput data) {
    double startX = pose.x, startY = pose.y;
    double stepLength;

    if (data.estimate.equals(WalkingState.WALKING)) {
      stepLength = stepSampler.sample(random) * pedomSpec.getWalkingSigma();
    } else {
      // Not random: only the direction varies for a particle that is not walking.
      stepLength = pedomSpec.getNonWalkingSigma();
    }

    double stepDirection = random.nextDouble() * Math.PI * 2;
    pose.predict(
        startX + Math.cos(stepDirection) * stepLength,
        startY + Math.sin(stepDirection) * stepLength,
        data.timestamp);

    double gain = pose.gain;
    pose.gain = noise.perturb(gain, random);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(getClass())
        .add("multiphone", noise)
        .add("pedomSpec", pedomSpec)
        .toString();
  }

  public static final class MultiphoneSpec {
    public double variance;
    public double bound;

    public double width() {
      return 2 * bound;
    }

    public double lowerBound() {
      return -bound;
    }

    public double sampleUniform(Random random) {
      return lowerBound() + random.nextDouble() * width();
    }

    public final class BoundedNoiseSampler {
      private final double halfWidth;

      public BoundedNoiseSampler(double timeStep) {
        // a uniform value on [-w, w] has variance w^2 / 3
        this.halfWidth =
            Math.sqrt(
                variance
                    * timeStep
                    * 3);
      }

      public double perturb(double gain, Random random) {
        // Adds uniform noise on [-halfWidth, halfWidth) and clamps to [-bound, bound]; with bound
        // 1, gain 0.95 and noise 0.1 the result is 1.
        return Math.max(
            Math.min(-halfWidth + 2 * random.nextDouble() * halfWidth + gain, bound), -bound);
      }
    }
  }
}
