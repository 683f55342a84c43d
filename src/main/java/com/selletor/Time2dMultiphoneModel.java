/*
 * Applies the same Gaussian random walk as Time2dMotionModel, with sigma sqrt(0.25 times the
 * configured variance per second). It then jitters the particle's gain with the multiphone spec's
 * bounded uniform noise, clamped to its bound.
 */
package com.selletor;
import com.google.common.base.MoreObjects;
import java.util.Random;

public class Time2dMultiphoneModel extends LocalizerStrategy {
  private final double sigma;

  private final MultiphoneMotionModel.MultiphoneSpec.BoundedNoiseSampler noise;

  public Time2dMultiphoneModel(Random random, Config config) {
    super(random);

    double sigmaSquared = config.getDouble("time2d_motion_variance_per_second");

    this.sigma = Math.sqrt(sigmaSquared * 0.25);
    this.noise = config.multiphoneSpec().new BoundedNoiseSampler(0.25);
  }

  @Override
  public void step(PoseParticle pose, StepInput data) {
    double startX = pose.x, startY = pose.y;
    double gain = pose.gain;

    double x1 = startX + sigma * random.nextGaussian();
    double y1 = startY + sigma * random.nextGaussian();

    pose.predict(x1, y1, data.timestamp);

    // The gain is read before predict and written back after it, so the position update never sees
    // the new gain.
    gain = noise.perturb(gain, random);
    pose.gain = gain;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(getClass()).add("sigma per iteration", sigma).toString();
  }
}
