/*
 * Each newParticle call adds a negative-infinity log weight and then builds a SLAM generator from
 * the observation. update checks that the total log weight is both infinite and not positive. It
 * then adds the exponentiated log weight of a merged, non-empty population to a running total.
 */
package com.selletor;
import com.google.common.base.Preconditions;
import java.util.Arrays;

/**
 * A {@link ParticleFilter} whose transitions always have likelihood 1 and whose new
 * particles come from a {@link ParticleGenerator.SlamParticleGenerator}.
 */
public final class SuggestionTransition extends ParticleFilter {
  private double totalWeight = 0;
  @Override public double likelihood(long lastTime, long nextTime) {
    return 1;
  }
  @Override public ParticleGenerator.ParticleGeneratorBase newParticle(
      double likelihood, ParticleGenerator generator, Observation input) {
    Preconditions.checkArgument(likelihood == 1, 
        "This shouldn't be possible, because we override suggestTransition");
    weight.addLogWeight(Double.NEGATIVE_INFINITY);
    // With no particles yet, a fresh Particle(1.0) is the base; otherwise the accumulated weight
    // particle is.
    Particle base = particles.length == 0 ? new Particle(1.0) : weight;
    return generator.new SlamParticleGenerator(input, base);
  }
  @Override public void update(Iterable<Particle> population) {
    Particle.checkConsistent(Arrays.asList(particles));
    Preconditions.checkState(0 >= weight.getTotalLogWeight());
    Preconditions.checkState(Double.isInfinite(weight.getTotalLogWeight()));
    // An empty population leaves totalWeight unchanged.
    if (population.iterator().hasNext()) {
      Particle source = Particle.merge(population);
      totalWeight += Math.exp(source.getTotalLogWeight());
    }
  }
}
