package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Keeps weighted {@link PoseParticle}s and a separate weight for the off-map hypothesis.
 */
public abstract class ParticleFilter {

  private final Logger log = LoggerFactory.getLogger(this.getClass());

  public PoseParticle[] particles = new PoseParticle[0];
  // Whether a particle kept a finite weight after the last wifi scan.
  private boolean hasFeasible = false;
  /**
   * The off-map weight starts at 1, a log weight of 0.
   */
  protected Particle weight = new Particle(1);

  // Share of the off-map weight in the total weight; 1 without particles.
  public final double weightRatio() {
    // This is w_off / (w_off + w_particles). Equal log weights give 0.5. It relies on the
    // particles and the off-map weight sharing a normalizer.
    return ((particles == null) || (particles.length == 0)) ? 1 :
        1 / (Math.exp(-(weight.getLogWeight() - (Particle.merge(Arrays.asList(particles)).getLogWeight()))) + 1);
  }

  public void receiveWifi(LikelihoodCalculator calculator, MeasurementSelector.Selection scan) {
    // At least one of the particles or the off-map weight must have a finite weight before the
    // scan.
    Preconditions.checkArgument(Particle.maxLogWeight(Particle.append(this.particles, weight)) != Double.NEGATIVE_INFINITY,
        "BEFORE WIFI: %s", LazyValue.commandOf(" | ", particles));
    MathUtil.Range c = LikelihoodCalculator.combineStats(LocationRegion.collectRegions(particles));
    double[] probabilities = LikelihoodCalculator.computeWeights(c, scan);
    // Feasibility is recomputed per scan and stays false without particles.
    this.hasFeasible = false;
    for (PoseParticle particle : particles) {
      double p = calculator.logLikelihood(particle, probabilities, scan);
      particle.onWifiScan(scan);

      particle.addLogWeight(p);
      if (p != Double.NEGATIVE_INFINITY)
        this.hasFeasible = true;
    }

    double weightsMarginal = calculator.logLikelihoodOfWeights(probabilities, scan);
    // The off-map weight receives the marginal likelihood of the scan, which keeps it comparable
    // to the particles.
    weight.addLogWeight(weightsMarginal);

    log.debug("After receiveWifi hasFeasibleParticles = {}", hasFeasible);
  }

  /**
   * Lets the strategy step every particle, if any particle is feasible.
   *
   * @return true if particles were available for use.
   */
  public boolean applyTo(LocalizerStrategy.StepInput input, LocalizerStrategy strategy) {
    boolean canMove = false;
    if (this.hasFeasible) {
      for (PoseParticle particle : particles) {
        strategy.step(particle, input);
      }
      canMove = true;
    }
    return canMove;
  }

  public final boolean updateFeasibility() {
    boolean feasible = Particle.renormalize(Particle.append(this.particles, this.weight));
    // Feasibility can only drop here, never rise.
    this.hasFeasible = this.hasFeasible && feasible;
    return feasible;
  }

  /**
   * Resampling is required to keep a particle filter from degenerating.
   *
   * @return null if probability is too small.
   */
  public final Iterable<Particle> resample(int numParticles, Random rng, ParticleGenerator.ParticleGeneratorBase gen) {
    // The particles array is reordered in place, even when resampling fails and the old particles
    // are kept.
    MathUtil.shuffle(particles, rng);

    // The generated particle competes for slots, while the off-map weight is not resampled.
    List<Particle> combinedList = Particle.append(this.particles, gen);

    PoseParticle[] resampled = new PoseParticle[numParticles];

    Particle.checkConsistent(combinedList);
    double r = rng.nextDouble();
    Iterable<Particle> leftovers = Particle.resampleAll(combinedList, numParticles, resampled, r);
    Particle.checkConsistent(Particle.append(this.particles, this.weight));

    // On a degenerate result the current particles are kept unchanged.
    if (leftovers != null)
      this.particles = resampled;
    else leftovers = null;

    return leftovers;
  }

  public boolean isFeasible() {
    return this.hasFeasible;
  }

  public abstract void update(Iterable<Particle> particles);

  public abstract ParticleGenerator.ParticleGeneratorBase newParticle(double prob, ParticleGenerator newCmd, Observation o);

  public abstract double likelihood(long tLast, long t);

}
