/*
 * Holds second-order low-pass coefficients for a fixed q and cutoff, rebuilt by update from the
 * current time step using a tangent warp. The filter subtracts a1 and a2 and weights both the
 * current and twice-delayed input by b0. All coefficients stay zero until update first runs.
 */
package com.selletor;

public class LowPassCoefficients
{
  public double b0;
  public double b1;
  public double a1;
  public double a2;
  private double tanW;
  private double norm;
  private final double invQ;
  private final double cutoff;
  
  public LowPassCoefficients(double q, double cutoff)
  {
    invQ = (1.0D / q);
    this.cutoff = cutoff;
  }
  
  public void update(double timeDelta) {
    tanW = Math.tan(3.141592653589793D * cutoff * timeDelta);
    norm = (1.0D / (tanW * tanW + tanW * invQ + 1.0D));
    b0 = (tanW * tanW * norm);
    b1 = (2.0D * b0);
    a1 = (2.0D * (tanW * tanW - 1.0D) * norm);
    a2 = ((tanW * tanW - tanW * invQ + 1.0D) * norm);
  }
}
