/*
 * Callbacks for a tap on one or more regions and for dismissing region UI.
 */
package com.selletor;

import com.daltato.indoorlocation.Region;

import java.util.List;

public interface RegionTapListener {
	void onRegionTap(List<Region> regions);
	void onRegionUiDismissal();
}
