/*
 * Callback contract for a user, given by id, entering or leaving a Region.
 */
package com.daltato.indoorlocation;

public interface RegionEventListener {
	public abstract void onEnterRegion(Region enteredRegion, String userId);

	public abstract void onExitRegion(Region exitedRegion, String userId);
}
