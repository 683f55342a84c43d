package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.MoreObjects; import com.google.common.base.Preconditions;
import java.util.Arrays;

/**
 * Helpers for likelihoods and probability densities.
 */
public class LikelihoodUtil {

  static final Logger LOG = LoggerFactory.getLogger(LikelihoodUtil.class);

  private LikelihoodUtil() {
    // Non-instantiable
  }

  /**
   * Logistic approximation of the standard normal cumulative distribution function.
   */
  public static double logistic(double x) {
    if (x < 0) {
      // Uses the symmetry F(-x) = 1 - F(x). E.g. logistic(0) = 0.5.
      return 1 - logistic(-x);
    } else {
      final double steepness = 0.7988;
      final double scale = 0.04417;

      // At x = 1 the exponent is about -1.668, giving about 0.841.
      return 1 / (Math.exp(steepness * x * (scale * x * x + 1) * -2) + 1);
    }
  }

  /** Just a convenience method to invert the complement. Basically 1/(1 - \sum(x^2)) */
  public static double inverseComplement(double[] vec) {
    double result;
    // With the largest weight within one ulp of 1, the denominator would be zero or pure rounding,
    // so infinity is returned. The weights are expected to sum to 1.
    if (1 - ArrayStats.max(vec) < Math.ulp(1.0)) {
      // A single entry holds all the mass, so the result is infinite.
      result = Double.POSITIVE_INFINITY;
    } else {
      ExpansionSum sumOfSquares = new ExpansionSum();
      for (double val : vec) {
        sumOfSquares.add(val * val);
      }
      // E.g. {0.5, 0.5} gives 1/(1 - 0.5) = 2.
      result = 1 / (1 - sumOfSquares.total());
    }
    return result;
  }

  // Density used when no Gaussian prior applies.
  private static final Distribution ZERO_DENSITY =
      new CachedDistribution() {
        @Override
        public final double logDensity(Matrix2 dontCare) {
            return 0;
        }
        @Override
        public double normalizer() {
          throw new UnsupportedOperationException("Not implemented.");
        }
      };

  /** Convert to a {@link Distribution}. */
  public static Distribution toDistribution(
      MultivariateGaussian gaussian, boolean verbose) {
    // uniformPrior returns null for every uniform case, which falls back to ZERO_DENSITY.
    return MoreObjects.firstNonNull(MultivariateGaussian.uniformPrior(gaussian, verbose), ZERO_DENSITY);
  }

  /** A probability density with a cached normalizer. */
  public static interface Distribution {
    public double getCached();
    public void refresh();
    public double normalizer();
    public double logDensity(Matrix2 x);
  }

  // Wrap a cached normalizer just to remove some boilerplate.
  public abstract static class CachedDistribution implements Distribution {
    /**
     * NaN means not yet computed, so getCached fails until refresh has run.
     */
    private double cached = Double.NaN;
    public final double getCached() {
      Preconditions.checkState(!Double.isNaN(cached));
      return cached;
    }
    public final void refresh() {
      cached = normalizer();
      Preconditions.checkState(!Double.isNaN(cached));
    }
  }

  /**
   * Non-degenerate distribution in Kalman frame, no Dirac delta.
   */
  public static final class GaussianDistribution extends CachedDistribution {
    private final double[] eigenvalues;
    private final DenseMatrix eigenvectors;
    private final MultivariateGaussian source;

    public GaussianDistribution(MultivariateGaussian gaussian) {
      this.source = gaussian;
      // Decomposed once here. logDensity rotates offsets into the eigenvector basis and divides by
      // the eigenvalues.
      EigenDecomposition evd = EigenSolvers.symmetric(gaussian.mean.numRows());
      evd.decompose(gaussian.effectiveCovariance());
      eigenvalues = evd.getEigenvalues();
      eigenvectors = evd.getEigenvectors();
    }

    /** Whether the smallest eigenvalue is not positive. */
    public final boolean isDegenerate() {
      return ArrayStats.min(eigenvalues) <= 0;
    }

    /** Evaluates the unnormalized log density of the given column vector. */
    public double logDensity(Matrix2 value) {

      int numDims = source.mean.numRows();
      if (value.numCols() != 1) {
        throw new IllegalArgumentException("<tt>x</tt> must be a column vector" + value);
      } else if (eigenvalues.length != numDims || value.numRows() != numDims) {
        throw new IllegalArgumentException(
            "All vectors must have the same dimensionality " + Arrays.toString(eigenvalues) + " "
            + value + " m=" + numDims);
      }

      DenseMatrix valDiff = new DenseMatrix(numDims, 1);
      MatrixOps.subtract(value, source.mean, valDiff);

      // Rotates the difference into the eigenvector basis.
      VectorOps.multiplyInPlace(eigenvectors.data, valDiff.data,
          valDiff.numRows());

      double totalSpace = 0.0;
      for (int i = 0; i < numDims; i++) {
        double temp = valDiff.data[i];
        // A dimension is skipped only when both the rotated offset and the eigenvalue are exactly
        // zero.
        if (temp == 0.0 && eigenvalues[i] == 0) {
          LOG.error( "Perfect correlation between dimensions. Your particles are degenerate? We skip these dimensions and they should be harmless.");
        } else {
          totalSpace += temp * temp / eigenvalues[i];
        }
      }
      // Returns -0.5 times the squared Mahalanobis distance, without the normalizer.
      return -0.5 * totalSpace;
    }

    /**
     * E.g. dim 1 with variance 1 gives about 0.399.
     */
    @Override
    public double normalizer() {
      // The normalizer is 1 / sqrt((2 * pi)^dim * det(COV)).
      return Math.sqrt( (1 / Math.pow(2 * Math.PI, source.mean.numRows())) / MatrixOps.det(source.effectiveCovariance()));
    }
  }

  public static double secondMoment(MathUtil.Moments x) {
    return 0.5*(x.sumSquares + x.mean*x.mean);
  }

}
