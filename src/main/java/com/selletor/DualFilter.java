/*
 * Smooths a stream of samples by running it through two second-order recursive stages in series.
 * Both stages hold the same coefficient object, so a change to those coefficients takes effect in
 * both stages at once. Call resetTo with the first sample before filtering, so that every stage's
 * history starts at that value instead of at zero.
 */
package com.selletor;

public class DualFilter {
  private final Channel left;
  private final Channel right;
  
  public DualFilter(LowPassCoefficients initialCoefficients) {
    left = new Channel(initialCoefficients);
    right = new Channel(initialCoefficients);
  }
  
  public double resetTo(double initialSample) {
    left.reset(initialSample);
    right.reset(initialSample);
    return initialSample;
  }
  
  // two identical second-order stages in series
  public double filter(double sample) {
    return right.filter(left.filter(sample));
  }
  

  class Channel
  {
    private final LowPassCoefficients c;
    
    private double input1;
    
    private double input2;
    private double output1;
    private double output2;
    

    public Channel(LowPassCoefficients initialCoefficients)
    {
      c = initialCoefficients;
    }
    
    public double reset(double initialSample) {
      input2 = initialSample;
      input1 = initialSample;
      output2 = initialSample;
      output1 = initialSample;
      return initialSample;
    }
    
    public double filter(double sample) {
      // Direct-form recursion over the last two inputs and outputs. The same b0 weights both the
      // current input and the input from two steps back.
      double result = 
        c.b0 * (input2 + sample) + c.b1 * input1 - 
        c.a1 * output1 - c.a2 * output2;
      // Histories shift only after the result is computed, because the formula above reads their
      // previous values.
      input2 = input1;
      input1 = sample;
      output2 = output1;
      output1 = result;
      
      return result;
    }
  }
}
