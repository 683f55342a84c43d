/*
 * Decodes unsigned fixed-point integers of a given bit width into doubles as encoded * scale +
 * offset, and keeps a FixedPointSpec built from the same three values to describe the accepted
 * range.
 */
package com.selletor;

public class FixedPointCodec {

	private final double scale;
	
	private final double offset;
	
	private final int bits;
	
	private final double inverseScale;
	
	private final FixedPointSpec helper;
	
	public FixedPointCodec(double scale, double offset, int bits) {
		this.scale = scale;
		this.offset = offset;
		this.bits = bits;
		if (scale != 0) {
			inverseScale = 1 / scale;
		}
		else {
			inverseScale = 0;
		}
		helper = new FixedPointSpec(scale, offset, bits);
	}

	public FixedPointCodec(FixedPointSpec helper) {
		this(helper.fixedToFloatScale, helper.fixedToFloatOffset, helper.bits);
	}

	public double decode(long encoded) {
		// With bits = 8, only 0 to 255 are accepted, and 10 at scale 0.5 with offset 1 decodes to
		// 6.
		if (encoded >= (1L << bits) || encoded < 0) {
			throw new RuntimeException("You're doing it wrong.  You tried to convert " + 
					encoded + " to a float, which is outside the range of " + getHelper());
		}
		return encoded * scale + offset;
	}

	/**
	 * Returns the spec holding this codec's scale, offset and bit width.
	 */
	public FixedPointSpec getHelper() {
		return helper;
	}

	
}
