/*
 * Detects steps from timed values by averaging a sliding window of about 200 ms. A step is counted
 * each time the average rises above 0.5 while the trend is not already up. Each step records the
 * rate since the previous step and a stride estimated from that rate. When the rate drops to 1.1
 * or below, walking stops and rate and stride go to zero. getActivity reports unspecified until
 * the first trend change.
 */
package com.selletor;

import java.util.LinkedList;

public class WalkingDetector
{
  public static enum Trend
  {
    UP, DOWN, NONE;
    
    private Trend() {} }
  
  private final LinkedList<Double> samples = new LinkedList<Double>();
  private final LinkedList<Long> sampleTimes = new LinkedList<Long>();
  private Trend trend = Trend.NONE;
  long stepTime;
  private int stepCount = 0;
  private boolean walking;
  private double strideLength;
  private double stepRate;
  
  public WalkingDetector() {}
  
  public void addSample(long nanotime, double value)
  {
    samples.add(value);
    sampleTimes.add(nanotime);
    
    long time = sampleTimes.getFirst();
    // Only the oldest sample is dropped per call, and analysis runs only once the window spans
    // more than 200 ms.
    if (nanotime - time > 200000000L) {
      samples.remove();
      sampleTimes.remove();
      
      double avg = average(samples);
      long sampleInterval = nanotime - stepTime;
      // Uses the time since the last step. Before any step stepTime is 0, so the rate is near zero
      // and even the first counted step is cleared below.
      double frequency = 1.0E9F / sampleInterval;
      
      if ((trend != Trend.UP) && (avg > 0.5D)) {
        trend = Trend.UP;
        stepCount += 1;
        stepRate = frequency;
        stepTime = nanotime;
        strideLength = estimateStride(stepRate);
        walking = true;
      } else if ((trend != Trend.DOWN) && (avg < -0.5D)) {
        trend = Trend.DOWN;
      }
      

      // Checked on every analysed sample, so going about 0.91 s (1/1.1) without a step ends
      // walking even when no new step arrives.
      if (frequency <= 1.1D) {
        stepRate = 0.0D;
        strideLength = 0.0D;
        walking = false;
      }
    }
  }
  
  private static double average(LinkedList<Double> numbers)
  {
    double sum = 0.0D;
    for (double n : numbers) {
      sum += n;
    }
    return sum / numbers.size();
  }
  
  private static double estimateStride(double stepRate)
  {
    // For example, steps 0.5 s apart give a rate of 2 and a stride of 0.538·2^1.724 ≈ 1.78.
    return 0.538D * Math.pow(stepRate, 1.724D);
  }
  
  public WalkingState getActivity() {
    return trend.equals(Trend.NONE) ? WalkingState.UNSPECIFIED : 
      walking ? WalkingState.WALKING : WalkingState.NOT_WALKING;
  }
  
  public double getStrideLength()
  {
    return strideLength;
  }
}
