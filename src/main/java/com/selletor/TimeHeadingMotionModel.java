/*
 * Moves a particle along a heading that persists over time: each step keeps pose.ratio with
 * probability exp(-rate * 0.25), and otherwise draws a new uniform heading and stores it. Walking
 * particles step a Laplace sample times walkMult along the heading. Other particles get an
 * isotropic Gaussian offset instead, so their heading still changes but does not steer them.
 */
package com.selletor;
import com.google.common.base.MoreObjects;
import java.util.Random;

public class TimeHeadingMotionModel extends LocalizerStrategy {

  private final double timeStep = 0.25;
  private final LaplaceNoise walkStepSampler = new LaplaceNoise(timeStep);
  private final double walkMult;
  private final double keepHeadingProb;
  private final double nonWalkingSigma;

  public TimeHeadingMotionModel(Random random, Config config) {
    super(random);

    double avgChangeDirectionRate = config.getDouble("timeheading_average_change_direction_rate");
    walkMult = config.getDouble("timeheading_walk_mult");

    // Example: a change rate of 0.4 per second gives exp(-0.1), about a 0.905 chance of keeping
    // the heading.
    keepHeadingProb = Math.exp(-avgChangeDirectionRate * timeStep);

    double nonWalkingVariance = config.getDouble("pedomcompass_motion_notwalking_variance_per_axis_per_second");
    // Example: a variance of 0.16 per axis per second gives sqrt(0.04) = 0.2.
    nonWalkingSigma = Math.sqrt(nonWalkingVariance * timeStep);
  }

  @Override
  public void step(PoseParticle pose, StepInput data) {
    double startX = pose.x, startY = pose.y;
    double stepDirection;
    if (random.nextDouble() < keepHeadingProb) {
      // keep the current heading
      stepDirection = pose.ratio;
    } else {
      stepDirection = random.nextDouble() * Math.PI * 2;
      pose.ratio = stepDirection;
    }

    double x1,y1;
    if (data.estimate == WalkingState.WALKING) {
      double stepLength = walkStepSampler.sample(random) * walkMult;
      x1 = startX + Math.cos(stepDirection) * stepLength;
      y1 = startY + stepLength * Math.sin(stepDirection);
    } else {
      x1 = startX + random.nextGaussian() * nonWalkingSigma;
      y1 = startY + random.nextGaussian() * nonWalkingSigma;
    }

    pose.predict(x1, y1, data.timestamp);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(getClass())
        .add("prb{change heading} per iteration", keepHeadingProb)
        .add("sigmaNonWalkingOneAxis", nonWalkingSigma)
        .toString();
  }

}
