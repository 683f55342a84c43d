/*
 * Moves a particle by an independent Gaussian offset on each axis, ignoring walking state. sigma
 * is sqrt(variance per second times 0.25), so a configured 0.4 gives sqrt(0.1), about 0.316.
 */
package com.selletor;
import com.google.common.base.MoreObjects;
import java.util.Random;

public class Time2dMotionModel extends LocalizerStrategy {
  private final double sigma;

  public Time2dMotionModel(Random random, Config config) {
    super(random);

    double sigmaSquared = config.getDouble("time2d_motion_variance_per_second");

    this.sigma = Math.sqrt(sigmaSquared * 0.25);
  }

  @Override
  public void step(PoseParticle pose, StepInput data) {
    double startX = pose.x, startY = pose.y;

    double x1 = startX + random.nextGaussian() * sigma;
    double y1 = startY + random.nextGaussian() * sigma;

    pose.predict(x1, y1, data.timestamp);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(getClass()).add("sigma per iteration", sigma).toString();
  }
}
