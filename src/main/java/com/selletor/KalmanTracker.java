/*
 * Keeps one ModeSolver fitted to the particles of the currently dominant floor environment. update
 * ignores the off-map mode and builds a fresh filter whenever the dominant mode's name differs
 * from the remembered key. It then resamples, scales and sets the mode confidence, and records the
 * name so the next call can reuse the filter. Static helpers turn a PoseEstimate's spread into a
 * confidence value and into 95% bounds.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions;
import com.selletor.Profiler.Timer;

/**
 * This class tracks a collection of {@link Particle.KeyedParticles} into a single gaussian model.
 */
public class KalmanTracker {
  private static final Logger LOG = LoggerFactory.getLogger(KalmanTracker.class);
  private ModeSolver filter;
  private String lastModeKey;
  public final Profiler profiler =
      new Profiler(getClass().getSimpleName(), RuntimeConfig.profileMultiModeTracker.get().value);
  private final Timer updateTimer = profiler.getTimer("updateKalmanModeWithNewParticleState");
  private final MultiphoneMotionModel.MultiphoneSpec observationModel;
  private final int particleCount;

  public KalmanTracker(Config config) {
    this.observationModel = config.getMultiphoneSpec();
    this.particleCount = config.getParticleCount();
    // Starting from the off-map key makes the first on-map update build a new filter. A later
    // resetModeKey call forces a new filter even if the mode stays the same.
    resetModeKey();
  }

  public Profiler getProfiler() {
    // Returns null until the first on-map update creates a filter.
    return filter == null ? null : filter.timer;
  }

  public void resetModeKey() {
    lastModeKey = StaticFloorEnvironment.OFF_MAP.getName();
  }

  public void update(
      final Particle.KeyedParticles particles,
      final FloorEnvironment dominantMode) {
    if (!dominantMode.getName().equals(StaticFloorEnvironment.OFF_MAP.getName())) {
      if (!lastModeKey.equals(dominantMode.getName())) {
        // A new dominant mode starts a fresh filter.
        filter = new ModeSolver(particleCount, (double[]) null);
      }

      try {
        updateTimer.start();
        updateFilter(filter, particles, dominantMode);
      } finally {
        updateTimer.stop();
      }
      // Checked after every update, so a filter left carrying a log density stops processing right
      // here.
      Preconditions.checkState(filter.getLogPdf() == null, "The primary estimate should never have a logpdf");
      lastModeKey = dominantMode.getName();
    }
  }

  private void updateFilter(ModeSolver filter, Particle.KeyedParticles particles,
      FloorEnvironment dominantMode) {
    filter.setMode(filter.resample(particles.byKey.get(dominantMode.getName())));
    filter.scale(2.0);
    filter.setModeConfidence(filter.computeInlierConfidence(particles, dominantMode, observationModel));
  }

  public PoseEstimate getPrimaryEstimate() {
    // Requires at least one on-map update first, because filter is null until then.
    return filter.toPoseEstimate();
  }

  /**
   * Returns {@link #getConfidenceIntervalAt} for a threshold of 10.0.
   */
  public static double getConfidenceInterval(PoseEstimate pose) {
    return getConfidenceIntervalAt(pose, 10.0);
  }

  public static double getConfidenceIntervalAt(PoseEstimate pose, double threshold) {
    // For example, threshold 10 and sigmaDist 10 give logistic(1) ≈ 0.731 and posterior ≈ 0.269.
    // The result is then compoundConfidence * 0.462.
    final double posterior = 1.0 - LikelihoodUtil.logistic(threshold / pose.sigmaDist);
    return pose.compoundConfidence * (1.0 - 2.0 * posterior);
  }

  /**
   * Returns the estimate's sigma distance scaled to a 95% bound.
   */
  public static double getSigmaBound(PoseEstimate pose) {
    return zScale(pose.sigmaDist);
  }

  /**
   * Returns the original floorplan sigma distance scaled to a 95% bound.
   */
  public static double getThresholdBound(PoseEstimate pose) {
    return zScale(pose.origFloorplanSigmaDist);
  }

  private static double zScale(final double coef) {
    // 1.644853626951 is the one-sided 95% quantile of the standard normal distribution. For
    // example, sigma 2 gives 3.29.
    return coef * 1.644853626951;
  }
}
