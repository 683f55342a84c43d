/*
 * Callback that receives the Region whose more-info action was tapped.
 */
package com.daltato.indoorlocation;

public interface RegionMoreInfoListener {
	void onMoreInfoTap(Region region);
}
