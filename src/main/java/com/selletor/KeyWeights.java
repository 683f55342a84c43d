/*
 * Sums particle weights per key and in total so callers can find the heaviest key and any key's
 * share. fromSums is the only way to build an instance, and nothing changes the sums afterward.
 */
package com.selletor;
import com.google.common.collect.Maps;
import java.util.Collections;
import java.util.Map;

public class KeyWeights {
  private Map<String, Double> sums;
  private double total;

  private KeyWeights() {}

  public static KeyWeights fromSums(Particle.KeyedParticles k) {
    KeyWeights weights = new KeyWeights();
    weights.sums = Maps.newHashMap();
    weights.total = 0;

    for (Map.Entry<String, double[]> e
        : Collections.unmodifiableSet(k.weightsByKey.entrySet())) {
      String key = e.getKey();
      double[] w = e.getValue();
      double sum = 0;
      for (double wi : w) {
        sum += wi;
      }
      weights.sums.put(key, sum);
      weights.total += sum;
    }

    return weights;
  }

  public String dominantKey() {
    String maxKey = StaticFloorEnvironment.OFF_MAP.getName();
    double maxWeight = Double.NEGATIVE_INFINITY;
    for (Map.Entry<String, Double> e : sums.entrySet()) {
      // The strict > keeps the first key seen on ties, in HashMap iteration order. With no keys at
      // all, the off-map name is returned.
      if (maxKey == null || e.getValue() > maxWeight) {
        maxWeight = e.getValue();
        maxKey = e.getKey();
      }
    }
    return maxKey;
  }

  public double fractionOf(String key) {
    // The off-map key always gets 0. Any other key missing from sums makes sums.get return null,
    // and unboxing it throws. For example, sums of 3 and 1 give that key 3 / 4 = 0.75. A zero
    // total gives NaN.
    return key.equals(StaticFloorEnvironment.OFF_MAP.getName()) ? 0 : sums.get(key) / total;
  }
}
