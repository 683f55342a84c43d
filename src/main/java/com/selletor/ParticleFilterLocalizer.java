/*
 * Keeps a particle filter over floors and positions and runs its WiFi, motion and injection steps.
 * setType picks the motion strategy and particle generator for a localizer type. resetFilter calls
 * setType and creates a new filter, which must happen before receiveWifi, applyMotion, update or
 * getState are used. update injects particles drawn from each non-empty scan, resamples, and
 * restarts the filter when feasibility or resampling fails. getState returns a snapshot of the
 * particle array and weight ratio for building estimates.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions; import com.google.common.collect.Sets;
import java.util.Arrays;
import java.util.Random;
import java.util.Set;

/**
 * Runs a {@link ParticleFilter} with a {@link ParticleGenerator} and a
 * {@link LocalizerStrategy}, fed by WiFi scans and motion updates.
 */
public final class ParticleFilterLocalizer {
  private static final Logger LOG = LoggerFactory.getLogger(ParticleFilter.class);
  private ParticleFilter particleFilter;
  // Processing machinery
  private final LikelihoodCalculator particleDb;
  private final Config config;
  private final SlidingWindow ioHelper;
  private final Point2d origin;
  private LocalizerStrategy stateModel;
  private final Variance floorAccess;
  private LocalizerType currentType;
  private final Random random;
  /**
   * Taken from config once; every resample targets this particle count.
   */
  private final int particleCount;
  private ParticleGenerator resampler;
  private String description;
  /**
   * Start of the next injection window; it is set on reset and advanced by each non-empty scan,
   * and a reset after failure restarts at it.
   */
  private long lastTime;

  public ParticleFilterLocalizer(final Random random, final Config config,
      final SlidingWindow ioHelper, final Point2d origin) {
    this.random = random;
    this.config = config;
    this.particleDb = new LikelihoodCalculator(config);
    this.ioHelper = ioHelper;
    this.origin = origin;
    // Null when variance is disabled; within this class it only adds to the description string.
    this.floorAccess = config.isVarianceEnabled() ? new Variance(
        config) : null;
    this.particleCount = config.getParticleCount();
    this.currentType = this.config.getLocalizerType();
  }

  public static Set<LocalizerType> getAllTypes() {
    return Sets.newHashSet(LocalizerType.values());
  }

  public LocalizerType getType() {
    return currentType;
  }

  public void fillError(final KeyWeights weights, final PoseEstimate estimate) {
    // Mapped-location probability is one minus the weight ratio, so 0.25 gives 0.75; floor
    // probability is the dominant key's share.
    estimate.probabilityOnMappedLocation = 1
        - this.particleFilter.weightRatio();
    estimate.probabilityOnFloorId = weights.fractionOf(weights
        .dominantKey());
  }

  public void setType(final LocalizerType type) {
    this.currentType = type;
    // Strategy and generator are rebuilt on every type change, so they always match the current
    // type.
    this.stateModel = createStrategy(type);
    this.resampler = new ParticleGenerator(this.random, type, this.config, this.particleDb, this.ioHelper, this.origin);
    this.description = new StringBuilder().append(type).append(
        stateModel.toString()).append(
        resampler.toString()).append(
        floorAccess != null ? floorAccess.toString() : "") .toString();
  }

  // Create motion model
  private LocalizerStrategy createStrategy(final LocalizerType type) {
    switch(type) {
      case NO_LOCALIZER:
        // NO_LOCALIZER gets a strategy whose step does nothing, built with a null random.
        return new LocalizerStrategy(null) {
          @Override
          public void step(final PoseParticle p, final StepInput e) {
          }
        };
      case MULTIPHONE:
        return new Time2dMultiphoneModel(this.random, this.config);
      case MULTIPHONE_PEDOM:
        return new MultiphoneMotionModel(this.random, this.config);
      case MULTIPHONE_PEDOM_COMPASS:
        return new PedomCompassNoiseModel(this.random, this.config);
      case PEDOM_COMPASS:
        return new PedomCompassMotionModel(this.random, this.config);
      case TIME2D:
        return new Time2dMotionModel(this.random, this.config);
      case TIME_PEDOMHEADING:
        return new TimeHeadingMotionModel(
            this.random, this.config);
      case TIME_PEDOM:
        return new WalkingMotionModel(this.random, this.config);
      // SLAM_TIME2D builds the same motion model as TIME2D.
      case SLAM_TIME2D:
        return new Time2dMotionModel(this.random, this.config);
      default:
        throw new IllegalArgumentException(
            "ParticleFilterLocalizer LocalizerType NOT " +
                "IMPLEMENTED! " + type);
    }
  }


  /**
   * Call this when a LocalizerEvent that should reset your model arrives.
   *
   * @param timestamp time of the reset
   * @param type      new localization method to use
   */
  public final void resetFilter(final long timestamp, final LocalizerType type) {
    // In SLAM mode only the first reset is allowed; any later reset throws.
    if (this.config.isSlam() && this.particleFilter != null) {
      throw new UnsupportedOperationException("Not permitted for now. It'll be a while before we allow stuff like this, " +
          "probably. In the meantime, add more particles if you're hitting catastrophic failure.");
    }
    LOG.info("Creating new particle filter {} at timestamp {}", type, timestamp);
    this.setType(type);
    // The first injection window starts at the reset time.
    lastTime = timestamp;
    if (config.isSlam()) {
      // config.isSlam, not the localizer type, chooses the filter class.
      particleFilter = new SuggestionTransition();
    } else {
      particleFilter = new OffMapFilter(this.config);
    }
  }

  public final void initParticles(final Observation.ScanResult2 postInit) {
    // Seeding needs at least one floor; an empty scan result throws.
    if (postInit.isEmpty()) {
      throw new UnsupportedOperationException("postInitParticles is only for forcing initialization when the location is " +
          "known or fixed!");
    }
    final Observation observation = new Observation(postInit, this.lastTime);
    final ParticleGenerator.ParticleGeneratorBase particles = this.particleFilter.newParticle(1,
        this.resampler, observation);
    // A fresh filter has no particles to lose, so resampling the injected ones must yield no
    // updates.
    Preconditions.checkState(!this.particleFilter.resample(particleCount, random, particles).iterator().hasNext(),
        "This should never happen. On the first injection there are no particles to lose. You are purely injecting.");
  }

  public final void update(final long timestamp, final Observation.ScanResult2 scan) {
    // An infeasible filter is replaced, and this call's scan is not injected.
    if(!particleFilter.updateFeasibility()) {
      resetParticles("Precision has been lost at at timestamp " +
          timestamp + ". If you get here, " +
          "your particles probably didn't make it. As long as the OffMapParticle is stable, this " +
          "will never return false. If it does, inference has failed. Our only option is to " +
          "start a new particle filter from this point forward. In todays age (of OffMapParticle) this " +
          "should almost never happen unless both the prior and the measurement are BOTH killing particles.");
    } else {
      ParticleGenerator.ParticleGeneratorBase injectedParticles;
      if(scan.isEmpty()) {
        injectedParticles = null;
      } else {
        // Advance lost time if necessary
        this.lastTime = Math.max(lastTime,
            timestamp - this.config.getMaxLagNanos());
        // The likelihood over the window is the fraction of particles replaced by injected ones.
        final double stepVolume = particleFilter.likelihood(
            lastTime, timestamp);
        LOG.trace(
            "We're going to transition {}% of our particles during " +
                "injection", 100 * stepVolume);
        this.lastTime = timestamp;
        final Observation observation = new Observation(scan, timestamp);
        injectedParticles = particleFilter.newParticle(stepVolume, this.resampler, observation);
      }
      // Resampling runs only if there are injected or existing particles; an empty filter with an
      // empty scan is left as it is.
      if (injectedParticles != null || particleFilter.particles.length > 0) {
        final Iterable<Particle> appliedUpdates = this.particleFilter.resample(particleCount,
            this.random, injectedParticles);
        Particle.checkConsistent(Arrays.asList(this.particleFilter.particles));
        // A null result from resampling means inference failed, and the filter restarts.
        if(appliedUpdates == null) {
          resetParticles("Inference has failed at timestamp " +
              timestamp + ". " +
              "Our only option is to start a new particle filter from this point forward.");
        } else {
          // Update particle states now
          this.particleFilter.update(appliedUpdates);
          Particle.checkConsistent(Arrays.asList(this.particleFilter.particles));
          // After the update the first particle must keep a finite log weight, or the state check
          // throws with every particle listed.
          Preconditions.checkState(this.particleFilter.particles[0].getTotalLogWeight() != Double.NEGATIVE_INFINITY,
              "AFTER reabsorb %s",
              LazyValue.commandOf(" | ", (Object[])this.particleFilter.particles));
        }
      }
    }
  }


  private void resetParticles(final String message) {
    if (config.isSlam()) {
      throw new RuntimeException("SLAM doesn't support particle reset. Treat this as truly catastrophic for now.");
    }
    LOG.error(message);
    // Restarts at lastTime with the current type, dropping all particles.
    this.resetFilter(this.lastTime, this.getType());
  }

  public void receiveWifi(final MeasurementSelector.Selection frame) {
    // Maintain history in preparation for a particle initialization
    this.ioHelper.add(frame);
    // Under NO_LOCALIZER the scan still goes into the window, but particle weights are not
    // changed.
    if(this.currentType != LocalizerType.NO_LOCALIZER) {
      // Finally, hit the particles with the likelihoods.
      this.particleFilter.receiveWifi(this.particleDb, frame);
    }
  }

  /**
   * Applies a motion update to the particles.
   * @param update motion input to apply
   */
  public boolean applyMotion(final LocalizerStrategy.StepInput update) {
    // Uses the strategy from the latest setType and returns the filter's result.
    return this.particleFilter.applyTo(
        update, this.stateModel);
  }

  public ParticleFilterState getState() {
    if (this.particleFilter == null) {
      throw new UnsupportedOperationException("The caller is requesting configuration state while uninitialized.");
    }
    // Each call builds a new snapshot from the filter's current state.
    return new ParticleFilterState(this.particleFilter);
  }

  @Override
  public String toString() {
    return super.toString() + this.description;
  }

  /**
   * Whether the {@link ParticleFilterLocalizer} reliably has a map key with most of its weight.
   */
  public boolean isConverged() {
    return this.particleFilter.isFeasible();
  }

  /** Snapshot of the particle filter's particles and weight ratio. */
  public static final class ParticleFilterState {
    private final PoseParticle[] particles;
    private final double weight;

    public ParticleFilterState(final ParticleFilter configuration) {
      // Clones the array, so later changes to the filter's array do not affect the snapshot; the
      // particle objects themselves are shared.
      this.particles = configuration.particles.clone();
      this.weight = configuration.weightRatio();
    }

    public Particle.KeyedParticles toSnapshot() {
      return new Particle.KeyedParticles(this.particles);
    }

    public PoseParticle[] getParticles() {
      return particles;
    }
  }
}
