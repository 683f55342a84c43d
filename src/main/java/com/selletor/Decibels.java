package com.selletor;

public class Decibels {

  private static final double LN10_OVER_10 = Math.log(10) / 10.;

  /**
   * Converts a power in watts to dBm.
   */
  public static double powerToDbm(double mwRatio) {
    // Adding 30 shifts dBW to dBm: 1 W gives 30 dBm.
    return 10 * Math.log10(mwRatio) + 30;
  }

  /**
   * Converts decibels to a power ratio, 10^(dB / 10).
   */
  public static double dbToRatio(double decibels) {
    // Computed as exp(ln(10) / 10 * dB) instead of Math.pow(10, dB / 10).
    return Math.exp(LN10_OVER_10 * decibels);
  }

  public static double dbmToAmplitude(double rssiDbm) {
    // Half the exponent takes a square root: 50 dBm gives 10.
    return Math.pow(10, (rssiDbm - 30) / 10. * .5);
  }
}
