/*
 * A particle filter whose off-map weight absorbs merged contributor particles and gives up a share
 * of itself to each injected particle. The injection probability grows with elapsed time at a rate
 * set by time_between_locations.
 */
package com.selletor;
import com.google.common.collect.Iterables; import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import java.util.Collections;

public final class OffMapFilter extends ParticleFilter {

  private final Logger log = LoggerFactory.getLogger(this.getClass());

  /**
   * Inverse of the configured time between locations.
   */
  private final double injectionRate;

  public OffMapFilter(Config cfg) {

    // A time_between_locations of 20 gives a rate of 0.05 per clock period.
    this.injectionRate = 1 / cfg.getDouble("time_between_locations");

    log.info("Creating Offmap particle filter! Average injection rate if weight is exactly "
        + "50% off-map: one injected particle every {} seconds",
      -Math.log(1 - (1 / (cfg.getPenaltyFactor())))
      *
      cfg.getDouble("time_between_locations"));
  }

  @Override
  public void update(Iterable<Particle> contributors) {
    Iterable<Particle> contributorsPlusUs =
        Iterables.concat(contributors, Collections.singleton((Particle) this.weight));
    this.weight = Particle.merge(contributorsPlusUs);
  }

  @Override
  public double likelihood(long tLast, long t) {
    // Probability of at least one injection over the elapsed periods; with rate 0.05 and 20
    // periods it is 1 - e^-1, about 0.63, and zero elapsed time gives 0.
    return 1 - Math.exp(-((double) (t - tLast) / NanoClock.DEFAULT_PERIOD_NANOS) * injectionRate);
  }

  // Moves the share prob of the off-map weight into the new particle.
  @Override
  public ParticleGenerator.ParticleGeneratorBase newParticle(double prob, ParticleGenerator cmd, Observation o) {
    ParticleGenerator.ParticleGeneratorBase p = cmd.new ParticleGeneratorBase(o, this.weight);
    p.addLogWeight(Math.log(prob));
    // The new particle gets ln(prob) added and this weight ln(1 - prob); with prob 0.3 the off-map
    // weight drops to 0.7 of its value.
    this.weight.addLogWeight(Math.log(1 - prob));
    return p;
  }
}
