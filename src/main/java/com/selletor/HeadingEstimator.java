/*
 * Tracks a gravity direction from samples given to onSampleAdded, and combines it with the latest
 * vector given to onSampleRemoved to estimate a heading toward magnetic north. Each added sample
 * goes through a per-axis low-pass filter. The filtered vector, negated and normalized, becomes
 * gravity, and the raw-minus-filtered difference is kept for projectedGravity. predictHeading
 * rotates that heading by a reference angle into a Gaussian direction distribution. It falls back
 * to UNIFORM when there is no heading or no reference. Before any sample is added, gravity is all
 * zeros, so estimateHeading returns null.
 */
package com.selletor;

import java.util.Random;

public class HeadingEstimator extends LocalizerEventVisitor
{
  private final AccelFilter accel = new AccelFilter();
  
  private final DeltaTracker delta = new DeltaTracker();
  
  private final double[] gravity = new double[3];
  private final double[] lastSample = new double[3];
  
  public HeadingEstimator() {}
  
  public void onSampleAdded(SensorMeasurement s)
  {
    accel.update(s);
    delta.compute(s, accel.filtered);
    // Runs after accel.update so gravity reflects this sample. An all-zero filtered vector would
    // divide by zero and give NaN components.
    normalizeNegated(accel.filtered, gravity);
  }
  
  public void onSampleRemoved(SensorMeasurement s)
  {
    lastSample[0] = s.x;
    lastSample[1] = s.y;
    lastSample[2] = s.z;
  }
  

  public MagneticNorth estimateHeading()
  {
    double gy = gravity[1];
    double gz = gravity[2];
    
    MagneticNorth heading;
    // undefined when gravity has no y/z component
    if (Math.abs(Math.hypot(gz, gy)) < Math.ulp(1.0D)) {
      heading = null;
    } else {
      // Takes the last vector's component along gravity's y/z part turned a quarter turn; the 0.0
      // term drops gravity's x. Example: gravity (0,0,-1) and last vector (a,b,c) give hypot 1 and
      // cy = (0 - b·(-1) + c·0)/1 = b.
      double cy = (0.0D * lastSample[0] - lastSample[1] * gz + lastSample[2] * gy) / 
        Math.hypot(gz, gy);
      // The forward component is the last vector's x, unchanged.
      double cx = lastSample[0];
      heading = new MagneticNorth(cx, cy);
    }
    
    return heading;
  }
  

  public AngleDistribution predictHeading(MagneticFieldReference reference)
  {
    MagneticNorth heading = estimateHeading();
    // Either missing input yields UNIFORM, so callers always get a distribution, never null.
    if ((heading == null) || (reference == null)) {
      return UNIFORM;
    }
    HeadingProjector projector = new HeadingProjector(heading);
    return projector.project(reference);
  }
  

  public double projectedGravity()
  {
    // Dot product of the latest raw-minus-filtered vector with unit gravity: the signed size of
    // the fast-changing part along gravity. It stays zero before the first sample because both
    // vectors start at zero.
    return delta.delta[0] * gravity[0] + delta.delta[1] * gravity[1] + 
      delta.delta[2] * gravity[2];
  }
  

  /**
   * Writes the unit vector pointing opposite to values; for example, (0,0,9.8) gives (0,0,-1).
   */
  private static void normalizeNegated(double[] values, double[] result)
  {
    double n = Math.sqrt(values[0] * values[0] + values[1] * values[1] + 
      values[2] * values[2]);
    result[0] = (-values[0] / n);
    result[1] = (-values[1] / n);
    result[2] = (-values[2] / n);
  }
  


  /**
   * A distribution over heading angles in radians. sample draws one angle, meanAngle gives the
   * centre, and confidence gives a single score.
   */
  public static abstract interface AngleDistribution
  {
    public abstract double sample(Random random);
    


    public abstract double meanAngle();
    


    public abstract double confidence();
  }
  


  /**
   * Spreads samples evenly over [0, 2π). It has no centre, so meanAngle is NaN, and its confidence
   * is fixed at 1.
   */
  public static AngleDistribution UNIFORM = new AngleDistribution()
  {

    public double sample(Random r)
    {
      return r.nextDouble() * 3.141592653589793D * 2.0D;
    }
    

    public double meanAngle()
    {
      return Double.NaN;
    }
    

    public double confidence()
    {
      return 1.0D;
    }
  };
  


  /**
   * Draws a point from an isotropic 2D Gaussian with standard deviation sigma on each axis around
   * mean, then turns it into an angle with atan2. A mean far from the origin compared with sigma
   * therefore gives a narrow spread of angles.
   */
  public static final class GaussianDirection
    implements HeadingEstimator.AngleDistribution
  {
    private final double sigma;
    


    private final Point2d mean;
    


    private GaussianDirection(double sigma, Point2d mean)
    {
      this.sigma = sigma;
      this.mean = mean;
    }
    

    public double sample(Random rnd)
    {
      double x = mean.xCoord + rnd.nextGaussian() * sigma;
      double y = mean.yCoord + rnd.nextGaussian() * sigma;
      return Math.atan2(y, x);
    }
    

    public double meanAngle()
    {
      return Math.atan2(mean.yCoord, mean.xCoord);
    }
    

    public double confidence()
    {
      // Example with r = 3σ: minAngle = atan(1) ≈ 0.785 and maxAngle = 0, so distance ≈
      // sqrt(0.617/3) ≈ 0.453 and the result is cos(0.672) ≈ 0.78. With r = 0, minAngle is π/2 and
      // maxAngle is π, giving cos(2.33) ≈ -0.69.
      double r = Math.hypot(mean.xCoord, mean.yCoord);
      

      double bound = 3.0D * sigma;
      double minAngle = Math.atan(bound / r);
      
      double maxAngle;
      
      if (r < sigma) {
        maxAngle = 3.141592653589793D;
      } else {
        maxAngle = 0.0D;
      }
      

      double distance = Math.sqrt(maxAngle * maxAngle * 0.16666666666666666D + minAngle * (0.3333333333333333D * minAngle));
      
      return Math.cos(distance / 0.674489750196082D);
    }
  }
  

  class HeadingProjector
  {
    public final MagneticNorth heading;
    

    public HeadingProjector(MagneticNorth heading)
    {
      this.heading = heading;
    }
    

    // rotates the device heading by the reference's angle
    public HeadingEstimator.AngleDistribution project(MagneticFieldReference reference)
    {
      double s = Math.sin(reference.universalHeadingTowardMagneticNorth);
      double c = Math.cos(reference.universalHeadingTowardMagneticNorth);
      
      // A 2D rotation of (forward, rightward) by the reference angle in radians. For example, an
      // angle of π/2 maps (1,0) to (0,1).
      double x = heading.magneticNorthForwardComponent * c - heading.magneticNorthRightwardComponent * s;
      double y = heading.magneticNorthForwardComponent * s + heading.magneticNorthRightwardComponent * c;
      
      Point2d mean = new Point2d(x, y);
      // The reference's sigma becomes the spread of the Gaussian around the rotated point.
      return new HeadingEstimator.GaussianDirection(reference.sigma, mean);
    }
  }
  

  /**
   * Filters each axis with its own DualFilter, and all three share one coefficient object that is
   * recomputed from each sample's time step before filtering. The q is √0.5 and the cutoff is 1.5
   * per second, since the time step is given in seconds.
   */
  static class AccelFilter
  {
    public final double[] filtered = new double[3];
    private double lastTime = 0.0D;
    
    private final LowPassCoefficients lowPass = new LowPassCoefficients(Math.sqrt(0.5D), 1.5D);
    private final DualFilter xFilter = new DualFilter(lowPass);
    private final DualFilter yFilter = new DualFilter(lowPass);
    private final DualFilter zFilter = new DualFilter(lowPass);
    

    public AccelFilter() {}
    

    public void update(SensorMeasurement measurement)
    {
      // Nanosecond timestamps become seconds, so the coefficients get their step in seconds.
      double t = measurement.timestampNanos * 1.0E-9D;
      // A lastTime of zero marks the first sample. The filters are seeded with it, so the output
      // starts at the sample instead of ramping up from zero. A real timestamp of exactly zero
      // would also take this path.
      if (lastTime == 0.0D) {
        filtered[0] = xFilter.resetTo(measurement.x);
        filtered[1] = yFilter.resetTo(measurement.y);
        filtered[2] = zFilter.resetTo(measurement.z);
      } else {
        double deltaTime = t - lastTime;
        // Recomputing per step keeps the same cutoff when samples are unevenly spaced. For
        // example, a 0.02 s step gives tan(π·1.5·0.02) ≈ 0.0945.
        lowPass.update(deltaTime);
        filtered[0] = xFilter.filter(measurement.x);
        filtered[1] = yFilter.filter(measurement.y);
        filtered[2] = zFilter.filter(measurement.z);
      }
      lastTime = t;
    }
  }
  

  /**
   * Holds the latest raw sample minus the vector passed in as gravity, which is the filtered
   * acceleration here.
   */
  static class DeltaTracker
  {
    public final double[] delta = new double[3];
    
    private DeltaTracker() {}
    
    public void compute(SensorMeasurement measurement, double[] gravity)
    {
      delta[0] = (measurement.x - gravity[0]);
      delta[1] = (measurement.y - gravity[1]);
      delta[2] = (measurement.z - gravity[2]);
    }
  }
}
