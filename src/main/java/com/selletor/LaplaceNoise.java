package com.selletor;

import java.util.Random;

/**
 * Samples values with added Laplace-distributed noise.
 */
public final class LaplaceNoise {
  private static final double SQRT_TERM = Math.sqrt(2.0) * 0.43 / Math.log(4.0);
  private final double scale;
  private final double spread;

  public LaplaceNoise(final double scale) {
    this.scale = scale;
    // Spread grows with the square root of scale. For example, scale 20 gives sqrt(1), so spread
    // equals SQRT_TERM.
    this.spread = SQRT_TERM * Math.sqrt(0.05 * scale);
  }

  public double sample(final Random random) {
    // Centred at 1.22 times scale. For example, scale 2 gives a mean of 2.44.
    return sampleScaled(1.22, random);
  }

  private double sampleScaled(final double scale, final Random random) {
    return this.scale * scale + sampleLaplace(random, spread);
  }

  /**
   * Samples a zero-mean Laplace distribution with the given spread.
   * @param random
   * @param spread
   * @return the sample, or 0 for a zero spread
   */
  private static double sampleLaplace(final Random random, final double spread) {
    double result = 0;
    // A zero spread yields no noise.
    if(spread != 0) {
      // Choosing beta = spread / sqrt(2) gives the Laplace noise a standard deviation of spread.
      final double beta = spread / Math.sqrt(2);
      // Lies in [-0.5, 0.5). At -0.5 the log is infinite and the sample becomes 0. At 0 the signum
      // gives 0.
      final double sample = random.nextDouble() - 0.5;
      // Apply inverse transform
      final double ret = Math.signum(sample) * Math.log(1.0 - 2.0 * Math.abs(sample));
      if(!Double.isInfinite(ret)) {
        // if formula step failed then return 0
        result = -beta * ret;
      }
    }
    return result;
  }
}
