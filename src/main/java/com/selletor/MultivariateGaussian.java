package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.MoreObjects; import com.google.common.base.Preconditions;
import java.util.Arrays;

/**
 * A simple wrapper for accessing the statistics of a multivariate gaussian distribution.
 */
public class MultivariateGaussian {

  private static final Logger LOG = LoggerFactory.getLogger(MultivariateGaussian.class);

  public MultivariateGaussian(Matrix2 mean, DenseMatrix cov) {
    this.mean = (Matrix2) mean.copy();
    // A null cov is the MAX_COVARIANCE marker and is stored as is rather than dereferenced.
    this.covariance = (cov == MAX_COVARIANCE) ? MAX_COVARIANCE : cov.duplicate();
    validate();
  }

  /** Raw access to encapsulated mean vector. */
  public final Matrix2 mean;

  /**
   * The covariance matrix in Kalman frame, or {@link #MAX_COVARIANCE} when the covariance is
   * maximal.
   */
  private final DenseMatrix covariance;

  /**
   * Scales the covariance matrix in place by the given factor.
   */
  public void scaleCovariance(double sampleDecreaseRatio){
    // Mutates the stored matrix, and effectiveCovariance also returns that matrix itself.
    if (!isMaxCovariance()) {
      MatrixOps.scale(sampleDecreaseRatio, covariance);
    }
  }
  /** Marks a maximal (unknown) covariance. */
  private static final DenseMatrix MAX_COVARIANCE = null;

  /**
   * Returns the covariance matrix, or a diagonal matrix of infinities when the covariance is
   * maximal.
   */
  public DenseMatrix effectiveCovariance() {
    // The maximal case builds a fresh infinite diagonal on every call. Otherwise callers share the
    // stored matrix.
    DenseMatrix effectiveCovariance = MAX_COVARIANCE;
    if (isMaxCovariance()) {
      double[] infDiag = new double[mean.numRows()];
      Arrays.fill(infDiag, Double.POSITIVE_INFINITY);
      effectiveCovariance = MatrixOps.diag(infDiag);
    } else {
      effectiveCovariance = covariance;
    }
    return effectiveCovariance;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(getClass())
        .add("mean", mean)
        .add("cov", covariance)
        .toString();
  }

  /** Whether the covariance is the maximal one. */
  private boolean isMaxCovariance() {
    return covariance == MAX_COVARIANCE;
  }

  private final void validate() {
    if (mean.numCols() != 1) {
      throw new IllegalArgumentException(
          "<tt>mean</tt> must be a column vector"
          + mean);
    } else if (covariance != MAX_COVARIANCE) {
      Preconditions.checkArgument(
          mean.numRows() == covariance.numRows()
          && mean.numRows() == covariance.numCols(),
          "All vectors must have the same dimensionality mean=%s covariance=%s",
          mean, covariance);
      Preconditions.checkArgument(
          (!MatrixChecks.hasInvalidValues(covariance)),
          "Invalid covariance matrix. Fail. %s",
          covariance);
    }
  }

  private static double[] prepareSamples(double[] logWeights, int numSamples) {
    // Truncates or zero-pads to numSamples, then applies softmax and normalizes so the weights sum
    // to 1. E.g. log weights {0, ln 3} become {0.25, 0.75}.
    double[] weights = MathUtil.copyOfLength(logWeights, numSamples);
    MathUtil.softmaxInPlace(weights);
    weights = MathUtil.normalized(weights);
    return weights;
  }

  private static DenseMatrix covarianceFromSamples(int dim, double[] weights,
      Matrix2[] samples, Matrix2 mean) {

    // Returns 1/(1 - sum w^2). E.g. four weights of 0.25 give 4/3, the familiar n/(n-1). It is
    // infinite when one weight holds all the mass.
    double scaleFactor = LikelihoodUtil.inverseComplement(weights);
    DenseMatrix result;
    if (scaleFactor == Double.POSITIVE_INFINITY) {
      LOG.warn("MultivariateGaussian fromSample: singular covariance. "
          + "This is most likely caused by particle deprivation, but can "
          + "sometime also arise while switching modes/floors. Try increasing the "
          + "number of particles.");
      result = MAX_COVARIANCE;
    } else {
      int[] indices;
      int[] transposeIndices;
      // indices lists the cells summed on one side of the diagonal. transposeIndices lists their
      // mirrored cells, so for dim 2 the cells 0, 1, 3 and their mirrors 0, 2, 3 fill the whole
      // matrix.
      switch(dim) {
        case 1:
          indices = new int[]{0};
          transposeIndices = new int[]{0};
          break;
        case 2:
          indices = new int[]{0, 1, 3};
          transposeIndices = new int[]{0, 2, 3};
          break;
        case 3:
          indices = new int[]{0, 1, 2, 4, 5, 8};
          transposeIndices = new int[]{0, 3, 6, 4, 7, 8};
          break;
        default:
          throw new UnsupportedOperationException("TODO(from jsmith): Fill this in for non 3x3 matrices.");
      }

      // result serves as scratch for each sample's outer product until the final sums overwrite
      // it.
      result = new DenseMatrix(dim, dim);

      DenseMatrix sampleMinusMean = new DenseMatrix(dim, 1);

      ExpansionSum[] covComputeSum = new ExpansionSum[indices.length];
      for (int i = 0; i < indices.length; i++) {
        covComputeSum[i] = new ExpansionSum();
      }

      // Loops over weights.length, so samples needs at least that many entries.
      for (int k = 0; k < weights.length; k++) {
        // Subtract the mean from each point and compute the outer product.
        MatrixOps.subtract(samples[k], mean, sampleMinusMean);
        MatrixMult.multiplyByTranspose(sampleMinusMean, sampleMinusMean, result);
        // Since covariance is symmetrical, the sum can be made easier by only storing values
        // either above or below the diagonal. The transpose is reconstructed at the end.
        for (int i = 0; i < indices.length; i++) {
          int index = indices[i];
          double value = weights[k] * result.data[index];
          covComputeSum[i].add(value);
        }
      }

      // Writing each sum to both symmetric cells replaces the last outer product left in result.
      for (int i = 0; i < indices.length; i++) {
        double cov = covComputeSum[i].total();
        int index = indices[i];
        result.data[index] = cov;
        result.data[transposeIndices[i]] = cov;
      }

      MatrixOps.scale(scaleFactor, result);
    }
    return result;
  }

  private static Matrix2 meanFromSamples(int dim, double[] weights, Matrix2[] samples) {
    // The weights already sum to 1, so the weighted sum is the mean without a division.
    Matrix2 result = new DenseMatrix(dim, 1);
    for (int i = 0; i < dim; i++) {
      ExpansionSum ithCompute = new ExpansionSum();
      for (int j = 0; j < weights.length; j++) {
        ithCompute.add(weights[j] * samples[j].get(i));
      }
      result.set(i, ithCompute.total());
    }
    return result;
  }

  /** Constructs a MV gaussian approximation of the provided weighted particles. */
  public static MultivariateGaussian fromSamples(Matrix2[] samples, double[] logWeights,
      int numSamples) {
    // The weights are given in log space.
    if (samples[0].numCols() != 1) {
      throw new IllegalArgumentException("Observations must be column vectors");
    }

    // samples must be non-empty. The first sample fixes dim for all of them, and
    // covarianceFromSamples accepts only dims 1 to 3.
    int dim = samples[0].numRows();

    // Weighting step uses softmax to prevent overflow and normalizes the max
    // value to 1 so all weights are represented, even when underflow occurs.
    double[] weights = prepareSamples(logWeights, numSamples);
    Matrix2 means = meanFromSamples(dim, weights, samples);
    DenseMatrix covariance = covarianceFromSamples(dim, weights, samples, means);

    // When the weights collapse to one sample, the covariance here is null and the constructor
    // keeps it as maximal.
    return new MultivariateGaussian(means, covariance);
  }

  /**
   * Returns a Gaussian distribution for the given prior, or null when the prior must be treated
   * as uniform.
   */
  public static LikelihoodUtil.GaussianDistribution uniformPrior(
      MultivariateGaussian g, boolean showDebugMessages) {
    // Null means uniform in every branch. isMaxCovariance comes before the determinant check
    // because effectiveCovariance would hand det an infinite diagonal.
    LikelihoodUtil.GaussianDistribution result = null;
    if (g == null) {
      if (showDebugMessages) {
        LOG.warn("UNIFORM: Uninitialized blue dot, start with UNIFORM prior.");
      }
    } else if (g.isMaxCovariance()) {
      if (showDebugMessages) {
        LOG.warn("UNIFORM: Max covariance blue dot, apply as UNIFORM.");
      }
    } else if (MatrixOps.det(g.effectiveCovariance()) <= 0.0) {
      if (showDebugMessages) {
        LOG.warn("UNIFORM: Determinant of covariance within machine precision, for the purposes of partition function, this is no different than UNIFORM.");
      }
    } else {
      LikelihoodUtil.GaussianDistribution candidate = new LikelihoodUtil.GaussianDistribution(g);
      if (candidate.isDegenerate()) {
        if (showDebugMessages) {
          LOG.warn("UNIFORM: Particles are linearly dependent across Kalman space. This is most likely to occur during particle deprivation, full-injection search, or when we're switching floors/modes");
        }
      } else {
        result = candidate;
      }
    }
    return result;
  }
}
