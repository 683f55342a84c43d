/*
 * Holds a Gaussian mode with its inlier confidence and refits that mode from weighted particles.
 * resample scores each particle's pose by adding its log weight to the current mode's log density.
 * It keeps the poses and scores in fixed-size scratch arrays and fits a new Gaussian from them.
 * computeInlierConfidence repeats an estimate until it settles, and toPoseEstimate turns the mode
 * and the confidence stored through setModeConfidence into a PoseEstimate. Whether logPdf is null
 * decides several branches; with no logPdf, a weighting where every score is negative infinity
 * throws instead of returning null.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions;
import java.util.Arrays;
import java.util.List;

/**
 * Computes the weighted mode of a particle set and the inlier confidence of that mode.
 */
public final class ModeSolver {
  private final Logger log = LoggerFactory.getLogger(getClass());
  /**
   * Profiling is switched on or off by a runtime setting read once at construction; the two timers
   * below are parts of this profiler.
   */
  public final Profiler timer =
      new Profiler(getClass().getSimpleName(), (Boolean) RuntimeConfig.profileParticleMode.get().value);
  private final Profiler.Timer intersectsTimer = timer.getTimer("intersectsWith");
  private final Profiler.Timer inlierTimer = timer.getTimer("computeInlierConfidence");

  /**
   * Starts null; toString dereferences it directly, so it needs setMode first.
   */
  private MultivariateGaussian mode = null;
  private double modeConfidence = 0.0;

  // May be null.
  private final double[] logPdf;

  // scratch space, filled from the poses passed to resample
  public final Matrix2 particles[];
  public final double weights[];

  /**
   * Initialize solver with scratch space of the given size
   *
   * @param scratchSize size of scratch space required
   * @param logPdf may be null
   */
  public ModeSolver(int scratchSize, double logPdf[]) {
    this.logPdf = logPdf;
    this.particles = new Matrix2[scratchSize];
    this.weights = new double[scratchSize];
  }

  public void setMode(MultivariateGaussian newMode) {
    this.mode = newMode;
  }

  public void setModeConfidence(double newConfidence) {
    this.modeConfidence = newConfidence;
  }

  public void scale(double scalar) {
    // The covariance is scaled only when uniformPrior returns a distribution; when it returns null
    // nothing changes, and a warning is logged only if there is also no logPdf.
    LikelihoodUtil.Distribution prior = MultivariateGaussian.uniformPrior(mode, false);
    if (prior != null) {
      mode.scaleCovariance(scalar);
    } else if (hasNoLogPdf()) {
      log.warn("MultivariateGaussian#scale ignored; covariance is already infinite");
    }
  }

  private boolean hasNoLogPdf() {
    return logPdf == null;
  }

  /** think of particles & weights as scratch space - they are inputs, not outputs */
  public MultivariateGaussian resample(List<PoseParticle> poses) {
    intersectsTimer.start();
    // the scratch space must have enough room to store the input poses
    Preconditions.checkState(weights.length >= poses.size());
    Preconditions.checkState(particles.length >= poses.size());
    // The mode is turned into a distribution once and reused for every particle.
    LikelihoodUtil.Distribution cached = LikelihoodUtil.toDistribution(mode, hasNoLogPdf());

    double maxWeight = computeWeights(cached, poses);
    // Negative infinity means no particle scored above that value, which also happens for an empty
    // list since the maximum starts there. Without logPdf this throws, with one the caller gets
    // null; the timer is stopped first so neither path leaves it running.
    if (maxWeight == Double.NEGATIVE_INFINITY) {
      intersectsTimer.stop();
      if (hasNoLogPdf()) {
        throw new NullPointerException(
            "Catastrophic failure, all particle weights zero? "
                + mode
                + " This really should never happen.");
      }
      return null;
    } else {
      // Only the first poses.size() entries are used; computeWeights cleared the rest.
      MultivariateGaussian uncertainSolution =
          MultivariateGaussian.fromSamples(particles, weights, poses.size());
      intersectsTimer.stop();
      return uncertainSolution;
    }
  }

  /**
   * Fills particles[i] and weights[i] for each pose, with weights holding log values (log weight
   * plus log density), and returns the largest. A NaN score makes Math.max return NaN, which is
   * not negative infinity, so resample goes on to fit.
   */
  private double computeWeights(LikelihoodUtil.Distribution gaussian, List<PoseParticle> poses) {
    double maxWeight = Double.NEGATIVE_INFINITY;
    Preconditions.checkState(
        weights.length >= poses.size(),
        "you passed in more particles than the max number you set this up with");
    int size = poses.size();
    for (int i = 0; i < size; i++) {
      PoseParticle particle = poses.get(i);
      Matrix2 pose = particle.getCovariance();
      double logPrior = particle.getLogWeight();
      double logLikelihood = gaussian.logDensity(pose);
      double logSum = logPrior + logLikelihood;
      particles[i] = pose;
      weights[i] = logSum;
      maxWeight = Math.max(maxWeight, logSum);
    }
    // clear any elements above poses.size()
    Arrays.fill(particles, size, particles.length, null);
    Arrays.fill(weights, size, weights.length, Double.NaN);
    return maxWeight;
  }

  /** Iterates the inlier confidence estimate until successive guesses differ by at most 0.01. */
  public double computeInlierConfidence(
      Particle.KeyedParticles keyedPoses, FloorEnvironment environment,
      MultiphoneMotionModel.MultiphoneSpec multiphone) {
    inlierTimer.start();
    // A null partition skips the iteration and reports 0.0 confidence.
    LikelihoodUtil.Distribution partition = MultivariateGaussian.uniformPrior(mode, hasNoLogPdf());
    boolean done = false;
    if (partition != null) {
      partition.normalizer();
      InlierConfidence inlierConf =
          InlierConfidence.create(timer, keyedPoses, partition, environment, multiphone, logPdf);
      double prevGuess = 0.5; // always start at 0.5.

      int cycles = 0;
      while (!done) {
        // Each guess feeds the next: 0.5 then 0.62 differs by 0.12 and continues, 0.62 then 0.625
        // differs by 0.005 and stops, returning 0.625.
        double bestGuess = inlierConf.getInlierConfidence(prevGuess);

        // The negated comparison also catches NaN, so a negative or NaN guess throws
        // IllegalStateException with a dump of the state.
        if (!(bestGuess >= 0.0)) {
          Preconditions.checkState(
              false,
              "Not possible. What happened here? prevGuess = "
                  + prevGuess
                  + " bestGuess = "
                  + bestGuess
                  + "\ngetOutlierProbabilities = "
                  + Arrays.toString(inlierConf.getConfidences())
                  + " mode = "
                  + mode
                  + " det(cov) = "
                  + MatrixOps.determinant(mode.effectiveCovariance())
                  + "\npartition = "
                  + partition.getCached()
                  + "\nfirst particle = "
                  + keyedPoses.byKey.get(environment.getName()).get(0).getCovariance()
                  + " gaussian = "
                  + partition.logDensity(
                      keyedPoses.byKey.get(environment.getName()).get(0).getCovariance())
                  + "\nnatural weights = "
                  + Arrays.toString(keyedPoses.weightsByKey.get(environment.getName()))
                  + "\nlogPdf = "
                  + Arrays.toString(logPdf));
        }

        cycles++;
        done = !(Math.abs(prevGuess - bestGuess) > 0.01);
        prevGuess = bestGuess;
      }
      this.log.info("computeInlierConfidence EM required {} iterations", cycles);
      inlierTimer.stop();
      return prevGuess;
    } else {
      inlierTimer.stop();
      return 0.0;
    }
  }

  public PoseEstimate toPoseEstimate() {
    // May warn or throw through checkModeConfidence before building the estimate; sigmaDist is
    // taken from the Output's confidence.
    checkModeConfidence();
    Output p = PoseParticle.fromBelief(mode);
    p.estimate.sigmaDist = p.confidence;
    p.estimate.probabilityInlier = modeConfidence;
    return p.estimate;
  }

  @Override
  public String toString() {
    // Builds a pose estimate, so printing runs the same confidence check as toPoseEstimate.
    return mode.toString() + " @ " + toPoseEstimate().toString();
  }

  public void checkModeConfidence() {
    // An exact 0.0 is accepted only when uniformPrior of the mode is null, otherwise checkState
    // throws; when accepted it still logs a warning.
    if (modeConfidence == 0.0) {
      Preconditions.checkState(
          MultivariateGaussian.uniformPrior(mode, false) == null,
          "This should be impossible unless intersection.isInfiniteVariance() || new MultivariateNormPdf(intersection).isDegenerate(), please debug");
      log.warn("Your primary mode has reached 0.0 confidence! Should we clearPoseEstimate?");
    }
  }

  public double[] getLogPdf() {
    return logPdf;
  }

  public static final class Output {
    /**
     * confidence stays NaN until set, and toPoseEstimate copies it into sigmaDist as it is.
     */
    public PoseEstimate estimate = new PoseEstimate();

    public double confidence = Double.NaN;
  }
}
