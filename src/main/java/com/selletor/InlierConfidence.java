/*
 * Estimates what fraction of one environment's particle weight the Gaussian model explains rather
 * than a uniform outlier model. create clones that environment's weights, optionally multiplies in
 * exp(paramWeights), caches each particle's log density, and takes the uniform prior from the
 * environment and motion spec. getInlierConfidence then turns a prior confidence into per-particle
 * outlier probabilities stored in the shared confidences array and reduces them to a weighted
 * inlier fraction. Each call overwrites that array.
 */
package com.selletor;
import com.google.common.base.Preconditions;
import com.selletor.LikelihoodUtil.Distribution;
import com.selletor.Profiler.Timer;
import java.util.List;

/**
 *  Helper class to compute the inlier confidence for a particle set.
 */
public final class InlierConfidence {

  private final List<PoseParticle> particles;
  private final double[] weights;
  private final Distribution gaussian;
  private final double priorUniform;
  /**
   * Holds per-particle outlier probabilities, filled by updateOutlierProbabilities and returned
   * as-is by getConfidences.
   */
  private final double[] confidences;
  private final double[] scratch;
  private final LogPdfCache logPdfCache;

  private final Timer outlierTimer;
  private final Timer confidenceTimer;

  /**
   * @param gaussian Underlying particle distribution.
   * @param priorUniform Base weight for seeing an outlier.
   */
  private InlierConfidence(
      final Profiler p,
      List<PoseParticle> particles,
      double[] weights,
      Distribution gaussian,
      double priorUniform,
      LogPdfCache logPdfCache) {

    Preconditions.checkArgument(logPdfCache != null);
    this.particles = particles;
    this.weights = weights;
    this.gaussian = gaussian;
    this.priorUniform = priorUniform;
    this.confidences = new double[particles.size()];
    this.scratch = new double[particles.size()];
    this.logPdfCache = logPdfCache;

    // If profiling is off or no profiler is passed, the timers come from a fresh private Profiler.
    // They still run, but they do not report to the caller's profiler.
    final Profiler profiler =
        (RuntimeConfig.profileInlierConfidence.get().value && p != null) ? p : new Profiler();

    this.outlierTimer = profiler.getTimer("InlierConfidence::getOutlierProbabilities");
    this.confidenceTimer =
        profiler.getTimer("InlierConfidence::computeInlierConfidence");
  }

  public static InlierConfidence create(
      Profiler profiler,
      Particle.KeyedParticles particles,
      Distribution distribution,
      FloorEnvironment environment,
      MultiphoneMotionModel.MultiphoneSpec mpm,
      double [] paramWeights) {
    Timer t = profiler.startTimer("createInlierConfidence");

    List<PoseParticle> environmentParticles =
        particles.byKey.get(environment.getName());
    // The array is cloned because the loop below scales weights in place, and this keeps the
    // particle set's own array unchanged.
    double[] environmentWeights =
        particles.weightsByKey.get(environment.getName()).clone();

    LogPdfCache environmentLogPdfs =
        new LogPdfCache(distribution, particles, environment);

    // paramWeights act as log factors, one per particle of this environment. For example, a value
    // of ln 2 doubles that particle's weight. The array must be at least as long as the weights.
    if (paramWeights != null) {
      for (int i = 0; i < environmentWeights.length; i++) {
        environmentWeights[i] *= Math.exp(paramWeights[i]);
      }
    }

    // The uniform prior depends only on the environment and motion spec, so every particle shares
    // one value.
    double environmentUniform = PoseParticle.likelihood(environment, mpm);
    InlierConfidence inlierConfidence =
        new InlierConfidence(
            profiler,
            environmentParticles,
            environmentWeights,
            distribution,
            environmentUniform,
            environmentLogPdfs);

    t.stop();

    return inlierConfidence;
  }

  double[] getConfidences() {
    return confidences;
  }

  private void updateOutlierProbabilities(double inlierConfidence) {

    outlierTimer.start();
    double normalizer = gaussian.normalizer();
    double normalizedUniform = uniformMass(inlierConfidence);

    // Indexes weights, logPdfs and confidences together, so all three must match the environment's
    // particle count.
    for (int i = 0; i < weights.length; i++) {
      this.confidences[i] =
          computeOutlierProbability(i, inlierConfidence, normalizer, normalizedUniform);
    }
    outlierTimer.stop();
  }

  /**
   * For example, inlier confidence 0.8 and priorUniform 0.05 give 0.2 * 0.05 = 0.01.
   */
  private double uniformMass(double inlierConfidence) {
    // The contribution of the uniform distribution outlier distribution.
    return (1 - inlierConfidence) * priorUniform;
  }

  /**
   * Returns exp({@code logNormPdf}) scaled by {@code normalizer}, or 0 when the normalizer is
   * infinite.
   *
   * @param logNormPdf Log normalized probability of a particular particle covariance.
   * @param normalizer Normalizing coefficient of the gaussian distribution.
   * @return The gaussian likelihood value.
   */
  private double scaledLikelihood(double logNormPdf, double normalizer) {
    // Returning 0 stops an infinite normalizer from producing infinity, or NaN when the density
    // underflows to 0, in the outlier ratio.
    return Double.isInfinite(normalizer) ? 0.0 : Math.exp(logNormPdf) * normalizer;
  }

  private void checkOutlierProbability(
      int index,
      double outlierProbability,
      double inlierConfidence,
      double likelihood,
      double inlierConfidencePart,
      double normalizedUniform) {
    // NaN comes from 0/0 here. For example, an inlier confidence of 1 makes the uniform mass 0,
    // and a zero likelihood then gives 0/0.
    if (Double.isNaN(outlierProbability)) {
      Preconditions.checkState(false,
          "NaN outlierprobability. Why?\n"
          + "Particle = " + particles.get(index)
          + "\n" + "Gaussian partition = " + gaussian.getCached()
          + "\n" + "Gaussian lognormpdfrelative = " + logPdfCache.logPdfs[index]
          + "\n" + "Gaussian likelihood = " + likelihood
          + "\n" + "priorUniform = " + priorUniform
          + "\n" + "observationProbabilityFromGaussian = "
          + inlierConfidencePart
          + "\n" + "observationProbabilityFromUniform = "
          + normalizedUniform
          + "\n" + "Inlier Confidence (init) = " + inlierConfidence
          + "\n" + "result = " + outlierProbability);
    }
  }

  private double computeOutlierProbability(
      int index, double inlierConfidence, double normalizer, double uniformMass) {
    double likelihood = scaledLikelihood(logPdfCache.logPdfs[index], normalizer);
    double inlierConfidencePart = inlierConfidence * likelihood;
    // This is the outlier posterior: uniform / (confidence * likelihood + uniform). For example,
    // confidence 0.8, likelihood 0.04 and uniform 0.01 give 0.01 / 0.042, about 0.238.
    double outlierProbability = uniformMass / (inlierConfidencePart + uniformMass);
    checkOutlierProbability(
        index, outlierProbability, inlierConfidence, likelihood,
        inlierConfidencePart, uniformMass);
    return outlierProbability;
  }

  public static double computeInlierConfidence(double[] previousOutlierProbability,
      double[] weights) {
    double sidebandSum = 0.0;
    double gaussianSum = 0.0;
    for (int i = 0; i < previousOutlierProbability.length; i++) {
      final double outlierProbability = previousOutlierProbability[i];
      // sidebandSum collects each weight's inlier share (1 - p) and gaussianSum its outlier share
      // p, so total equals the weight sum. For example, weights 1 and 3 with p of 0.5 and 0.1 give
      // (0.5 + 2.7) / 4 = 0.8.
      sidebandSum += (1 - outlierProbability) * weights[i];
      gaussianSum += outlierProbability * weights[i];
    }
    final double total = sidebandSum + gaussianSum;
    // A total weight of zero gives 0/0, which is NaN.
    return sidebandSum / total;
  }

  /**
   * Gets the inlier confidence level given an initial value.
   *
   * @param priorConfidence The initial value for the inlier confidence.
   * @return The computed inlier confidence.
   **/
  public double getInlierConfidence(double priorConfidence) {
    // This must run first because it fills the confidences array that the reduction reads.
    updateOutlierProbabilities(priorConfidence);
    confidenceTimer.start();
    double inlierConfidence = computeInlierConfidence(confidences, weights);
    confidenceTimer.stop();
    return inlierConfidence;
  }
}
