package com.selletor;
import com.google.common.base.Function; import com.google.common.collect.ImmutableListMultimap; import com.google.common.base.Joiner; import com.google.common.collect.Lists; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.collect.Maps; import com.google.common.collect.Multimaps;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A weighted particle. The weight is kept as a log weight plus a normalizer that
 * collects what renormalization subtracted.
 */
public class Particle implements Comparable {

  private static final Logger log = LoggerFactory.getLogger(Particle.class);

  private double logWeight;

  private double normalizer;

  @Override
  public int compareTo(Object o) {
    return this.compareWeight((Particle) o);
  }

  public Particle(double weight) {
    // A weight of 0 gives a log weight of negative infinity.
    this.logWeight = Math.log(weight);
  }

  protected Particle(Particle p) {
      this.logWeight = p.logWeight;
      this.normalizer = p.normalizer;
  }

  /**
   * Derived classes that can be resampled override this.
   */
  protected Particle resample(int siblings){
    throw new UnsupportedOperationException("Please implement this function for derived classes that can be resampled. However, many times this exception is intentional! See the comments below for more details...");
  }

  /** Divide the weight (IE. multiplying by a smaller probability). */
  protected final void divideWeight(int siblings) {
    // Dividing by siblings subtracts its log; 4 siblings subtract ln 4, about 1.386.
    this.logWeight -= Math.log(siblings);
  }

  /**
   * Adds to the log weight.
   */
  public final void addLogWeight(double prob) {
    this.logWeight += prob;
  }

  /**
   * The log weight without the normalizer.
   */
  public final double getLogWeight() {
    return this.logWeight;
  }

  /**
   * The log weight including the normalizer.
   */
  public final double getTotalLogWeight() {
    return this.logWeight + this.normalizer;
  }

  public final int compareWeight(Particle p) {
    return Double.compare(this.getTotalLogWeight(), p.getTotalLogWeight());
  }

  /**
   * The largest log weight, or negative infinity if there are no particles.
   */
  public static <T extends Particle> double maxLogWeight(Iterable<T> particles) {
    // Raw log weights are comparable only because all particles share one normalizer, as
    // checkConsistent enforces.
    double maxLoglikelihood = Double.NEGATIVE_INFINITY;
    for (Particle p : particles) {
      maxLoglikelihood = Math.max(maxLoglikelihood, p.logWeight);
    }
    return maxLoglikelihood;
  }

  /**
   * Moves the largest log weight from every particle into its normalizer.
   *
   * @return false, without changing anything, if the largest log weight is too low
   */
  public static <T extends Particle> boolean renormalize(Iterable<T> particles) {
    double maxLoglikelihood = maxLogWeight(particles);
    boolean feasible;
    // This also catches an empty list, whose maximum is negative infinity. Otherwise, with a
    // maximum of -5, every log weight rises by 5 and every normalizer drops by 5, so the totals
    // stay the same.
    if (maxLoglikelihood < -3.6E16) {
      log.error("These days it's unclear if this type of catastrophic failure can still occur given:\n"
          + "+ globalDbm scan prior\n"
          + "+ map uncertainty\n+ off-map particle\n+ renormalization\n\n"
          + "BUT: in case it does, your maxLoglikelihood was " + maxLoglikelihood);
      feasible = false;
    } else {
      for (Particle p : particles) {
        p.logWeight -= maxLoglikelihood;
        p.normalizer += maxLoglikelihood;
      }
      feasible = true;
    }

    return feasible;
  }

  /**
   * @param source the particles, may be null
   * @param noob added as the last element unless null
   * @return the particles as a list
   */
  public static List<Particle> append(Particle[] source, Particle noob) {
    // Without noob the result is the empty list or a fixed-size view of source, so callers must
    // not add to it.
    List<Particle> list =
      (null == source) ? Collections.<Particle>emptyList() : Arrays.asList(source);

    if (null != noob) {
      List<Particle> next = Lists.newArrayListWithCapacity(list.size() + 1);
      next.addAll(list);
      next.add(noob);
      return next;
    }
    else {
      return list;
    }
  }

  public static void checkConsistent(Iterable<? extends Particle> particles) {
    // An empty iterable throws NoSuchElementException. Normalizers must be bit-identical, which
    // holds because renormalize adds the same value to all of them.
    double firstNormalizer = ((Particle) particles.iterator().next()).normalizer;
    for (Particle p : particles) {
      if (firstNormalizer != p.normalizer) {
        throw new IllegalArgumentException("Your particle state has become inconsistent. All particles should always undergo renormalization in unison, so their IEEE floating point logLikelihoodHistory should always be bit-for-bit identical. "
            + firstNormalizer + " != " + p.normalizer);
      }
    }
  }

  /**
   * Condense these particles together.
   */
  public static Particle merge(Iterable<Particle> particles) {
    double firstNormalizer = ((Particle) particles.iterator().next()).normalizer;
    checkConsistent(particles);
    double maxLoglikelihood = maxLogWeight(particles);
    double merge0 = 0;
    // The guard avoids subtracting negative infinity from itself, which gives NaN. If every weight
    // is zero, the merged log weight stays negative infinity.
    if (Double.NEGATIVE_INFINITY != maxLoglikelihood) {
      for (Particle p : particles) {
        // This is a log-sum-exp. Log weights 0 and ln 3 give a maximum of ln 3 and a sum of 1/3 +
        // 1 = 4/3, so the merged log weight is ln 4.
        merge0 += Math.exp(p.getLogWeight() - maxLoglikelihood);
      }
    }
    Particle merge = new Particle(merge0);
    merge.logWeight += (maxLoglikelihood);
    merge.normalizer = firstNormalizer;
    return merge;
  }

  /**
   * Systematic resampling of {@code particles} into {@code resampled}, with {@code r} as the offset
   * within the first stratum.
   *
   * @return the particles that were not chosen, or null if the weights are degenerate
   */
  public static Iterable<Particle> resampleAll(List<Particle> particles, int numParticles,
      Particle[] resampled, double r) {
    // Weights are taken relative to the largest, so the largest becomes 1 and exp cannot overflow.
    int n = particles.size();
    double maxLoglikelihood = Particle.maxLogWeight(particles);
    double[] cumulativeSums = new double[n];
    double c = 0;
    for (int i = 0; i < cumulativeSums.length; i++) {
      c += Math.exp(particles.get(i).getLogWeight() - maxLoglikelihood);
      cumulativeSums[i] = c;
    }
    double du = c / numParticles;
    double r0 = r * du;
    List<Particle> leftovers = null;
    // Resampling is skipped when the spacing is below one ulp of the sum or the sum is NaN, as
    // when all weights are negative infinity.
    if (!(du <= Math.ulp(c)) && !Double.isNaN(c)) {
      // Index of the source particle for each new particle.
      int[] destinations = new int[numParticles];
      // Number of new particles taken from each source particle.
      int[] destinationIndices = new int[n];
      int j = 0;
      for (int i = 0; i < numParticles; i++) {
        // With weights 1, 1, 2 (sums 1, 2, 4), 4 particles and r = 0.5, the points 0.5, 1.5, 2.5
        // and 3.5 pick sources 0, 1, 2 and 2.
        double uj = r0 + i * du;
        // The j + 1 bound keeps j in range when rounding pushes uj past the last sum.
        while (uj >= cumulativeSums[j] && j + 1 < cumulativeSums.length) {
          j++;
        }
        destinations[i] = j;
        destinationIndices[j]++;
      }
      for (int i = 0; i < numParticles; ++i) {
        int ii = destinations[i];
        // Each chosen source is split by its total count, so its copies share its weight.
        // Particle.resample throws, so every chosen element must override it.
        resampled[i] = particles.get(ii).resample(destinationIndices[ii]);
      }
      leftovers = Lists.newArrayList();
      for (int k = 0; k < n; k++) {
        if (0 == destinationIndices[k]) {
          leftovers.add(particles.get(k));
        }
      }
    } else {
      log.error("Resetting - Horrible things have happened because c is " + c + " and du is " + du + " ["
          + Joiner.on(" | ").join(particles) + "]");
    }

    return leftovers;
  }

  @Override public String toString() {
    return logWeight + " on " + normalizer;
  }
  
  /**
   * Groups particles by the name of their floor environment and keeps their weights
   * relative to the largest log weight of all of them.
   */
  public static final class KeyedParticles {

    public final ImmutableListMultimap<String, PoseParticle> byKey;
    public final Map<String, double[]> weightsByKey;
    
    public KeyedParticles(final PoseParticle[] particles) { 

      this.byKey = indexByKey(particles);
      
      final Set<String> keys = this.byKey.keySet();
      this.weightsByKey = Maps.<String, double[]>newHashMapWithExpectedSize(keys.size());

      // One maximum over all particles keeps the weights of different keys comparable.
      final double maxLogWeight = maxLogWeight(Arrays.asList(particles));
      for (String key : keys) { 
        this.weightsByKey.put(key, weightsOf(this.byKey.get(key), maxLogWeight)); 
      }
    }

    private static ImmutableListMultimap<String, PoseParticle> indexByKey(final PoseParticle[] particles) { 
      
      final Function<PoseParticle, String> keyFn = new Function<PoseParticle, String>() { 
        @Override public String apply(PoseParticle c) {
            return c.getFloor().getName(); 
          }              
      };

      return Multimaps.index(Arrays.asList(particles), keyFn);
    }
    
    private static double[] weightsOf(final List<PoseParticle> particles, 
      final double maxLogWeight) { 

      double[] weights = new double[particles.size()];

      int i=0;
      for (PoseParticle particle : particles) { 
        weights[i++] = Math.exp(particle.getLogWeight() - maxLogWeight);
      }
   
      return weights;
    }
  }  
}
