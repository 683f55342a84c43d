/*
 * Moves a particle exactly as PedomCompassMotionModel does, then jitters its gain with the bounded
 * uniform noise of the configured multiphone spec, clamped to that spec's bound.
 */
package com.selletor;

import java.util.Random;

public class PedomCompassNoiseModel extends PedomCompassMotionModel {
	private final MultiphoneMotionModel.MultiphoneSpec.BoundedNoiseSampler multiphoneNoise;

	public PedomCompassNoiseModel(Random random, Config config) {
		super(random, config);
		multiphoneNoise = config.multiphoneSpec().new BoundedNoiseSampler(0.25);
	}

	@Override
	public void step(PoseParticle pose, StepInput data) {
		super.step(pose, data);

		// sample noise
		double gain = pose.gain;
		pose.gain = multiphoneNoise.perturb(gain, random);
	}

}
