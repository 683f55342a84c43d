/*
 * Moves a particle one pedometer step along a sampled heading, storing the heading in pose.ratio.
 * While walking, the length is a Laplace sample times the sensor confidence and the walking sigma.
 * The heading comes from the compass distribution or, with probability compassUniformWeight, from
 * a uniform draw. Otherwise the heading is uniform and the length is the fixed non-walking sigma.
 */
package com.selletor;
import com.google.common.base.MoreObjects;
import java.util.Random;

/** Pedometer step length with a compass heading */
public class PedomCompassMotionModel extends LocalizerStrategy {
  private static final LaplaceNoise gaussianSampler =
      new LaplaceNoise(0.25);
  private final WalkingMotionModel.StepSpec pedomSpec;

  private final double compassUniformWeight;

  public PedomCompassMotionModel(Random random, Config config) {
    super(random);
    pedomSpec = config.stepSpec(0.25);

    compassUniformWeight = config.getDouble("pedomcompass_compass_uniform_weight");
  }

  @Override
  public void step(PoseParticle pose, StepInput data) {
    double startX = pose.x, startY = pose.y;
    double stepLength;

    if (data.estimate == WalkingState.WALKING) {
      // A confidence of 0 gives a zero-length step.
      double r = data.sensorState.confidence();
      stepLength = gaussianSampler.sample(random) * r * pedomSpec.getWalkingSigma();
      pose.ratio = sampleHeading(data.sensorState);
    } else {
      pose.ratio = random.nextDouble() * Math.PI * 2; // direction of step
      stepLength = pedomSpec.getNonWalkingSigma();
    }

    pose.predict(
        startX + Math.cos(pose.ratio) * stepLength,
        startY + Math.sin(pose.ratio) * stepLength,
        data.timestamp);
  }

  private double sampleHeading(HeadingEstimator.AngleDistribution state) {
    // Example: with weight 0.1, about one walking step in ten ignores the compass.
    if (random.nextDouble() < compassUniformWeight) {
      return -Math.PI + random.nextDouble() * Math.PI * 2;
    } else {
      return state.sample(random);
    }
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(getClass())
        .add("pedomSpec", pedomSpec.toString())
        .add("compassUniformWeight", compassUniformWeight)
        .toString();
  }
}
