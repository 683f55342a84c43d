/*
 * A weighted particle with a position, gain, ratio and floor environment. Resampling splits it
 * into particles that share its weight, and prediction hands its position and floor to the floor's
 * motion model. getCovariance exposes x, y and gain through one reused 3x1 matrix. Static helpers
 * turn a Gaussian belief into a position estimate with a confidence, and derive a likelihood from
 * floor density and spec width.
 */
package com.selletor;
import com.google.common.base.Preconditions;
/**
 * A particle with a position and a floor environment.
 */
public class PoseParticle extends Particle {

    @Override
    public Particle resample(int numDestinations) {
        // The resampler passes how many new particles were drawn from this one; see split.
        return split(numDestinations);
    }

    /**
     * Both start as NaN until assigned.
     */
    public double x = Double.NaN, y = Double.NaN;

    private FloorEnvironment floor;

    public double ratio;
    public double gain;
    /** The particle's place in its batch, set by ParticleGenerator.generateAt. */
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Weight 1, so the log weight starts at 0.
     */
    private PoseParticle() {
        super(1);
    }

    /**
     * Copies weight, normalizer, position, ratio and gain, and shares the same floor reference;
     * index is not copied.
     */
    protected PoseParticle(PoseParticle p) {
        super(p);
        this.x = p.x;
        this.y = p.y;
        this.floor = p.floor;
        this.ratio = p.ratio;
        this.gain = p.gain;
    }

    public PoseParticle(ParticleGenerator.ParticleGeneratorBase spawnCommand) {
        super(spawnCommand);
    }

    public final PoseParticle copy() {
        return duplicate();
    }

    protected PoseParticle duplicate() {
        return new PoseParticle(this);
    }

    /**
     * Divides the weight among {@code siblings} particles; a copy is made unless there is only one.
     */
    public final PoseParticle split(int siblings) {
        PoseParticle result = this;

        // Zero or negative counts mean the particle was never drawn, so they are rejected.
        if (siblings < 1) {
            throw new IllegalArgumentException(
                    "You must have made a mistake. Why are we instantiating a Particle that was never resampled? If "
                            + "you resample a particle into exactly one sample total, siblings == 1; that is, you would never set siblings == 0 "
                            + "because that meant you didn't resample at all. And you'd certainly never set siblings < 0...");
        } else {
            if (siblings == 1) {
                // Subtracting ln 1 = 0 leaves the weight unchanged, and the particle itself is
                // reused.
                this.divideWeight(siblings);
            } else {
                // Each call duplicates and leaves this particle intact, so three calls with
                // siblings 3 give three separate copies, each with log weight reduced by ln 3, a
                // third of the weight.
                result = this.duplicate();
                result.divideWeight(siblings);
            }
        }
        return result;
    }

    public FloorEnvironment getFloor() {
        return this.floor;
    }

    public final void setFloor(FloorEnvironment floor) {
        this.floor = floor;
    }

    public void predict(double x, double y, long timestamp) {
        double curX = this.x, curY = this.y;
        // The same floor is passed as both origin and target environment, together with the
        // position read before the call.
        floor.getMotionModel().applyMotion(curX, curY, floor, x, y, floor, this);
    }

    public void onWifiScan(MeasurementSelector.Selection scan) {
    }

    /**
     * Refreshes the buffer with x, y and gain, then returns the same matrix object on every call.
     */
    public Matrix2 getCovariance() {
        this.covarianceBuffer[0] = this.x;
        this.covarianceBuffer[1] = this.y;
        this.covarianceBuffer[2] = this.gain;
        return this.covariance;
    }

    private final double[] covarianceBuffer = new double[3];
    private final DenseMatrix covariance = DenseMatrix.wrap(3, 1, covarianceBuffer);

    /**
     * Position and heading from the mean, confidence from the determinant of the
     * position block of the covariance.
     */
    public static ModeSolver.Output fromBelief(MultivariateGaussian tLogN) {
        final double
                x = tLogN.mean.get(0),
                y = tLogN.mean.get(1),
                b = tLogN.mean.get(2);
        // Copies rows and columns 0 to 1 of the effective covariance, the position block.
        DenseMatrix sigma = new Submatrix(tLogN.effectiveCovariance(), 0, 2, 0, 2).view().copy();
        Preconditions.checkArgument(sigma.data.length == 4, "I guess I didn't do this properly. I expected the call above "
                +
                "to pull out the top-left 2x2 submatrix out of the rest of the covariance matrix.");
        ModeSolver.Output output = new ModeSolver.Output();
        output.estimate.userPosition = new Point2d();
        output.estimate.userPosition.xCoord = x;
        output.estimate.userPosition.yCoord = y;
        output.estimate.userHeading = b;
        // Confidence is the square root of the 2x2 determinant; for sigma diag(4, 9) it is
        // sqrt(36) = 6.
        output.confidence = Math.sqrt(MatrixOps.determinant((SquareMatrix) sigma));
        return output;
    }

    public static double likelihood(FloorEnvironment beta, MultiphoneMotionModel.MultiphoneSpec shader) {
        // A density of 0.5 and width 4 give 1 / 2 = 0.5.
        return 1 / (beta.getFloorInfo().getDensity() * shader.width());
    }

    @Override
    public String toString() {
        return super.toString() + ", [" + floor
                + String.format("]x:%.2f y:%.2f gain:%.2f logp:%.2f", x, y, gain, getLogWeight());
    }
}
