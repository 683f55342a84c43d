/*
 * Computes exp(-s/(2k)) − exp(-sk/2), where s is dbToRatio of to − from and k = 10^(1/20).
 */
package com.selletor;

public class SignalMath {
    private static final double decibelStep = Math.pow(10, 1.0 / (20));
    public static double relativePower(double from, double to) {
        double scale = Decibels.dbToRatio(to - from);
        double upper = -0.5 * scale * decibelStep;
        return Math.exp(-0.5*scale/(decibelStep)) - Math.exp(upper);
    }

}
