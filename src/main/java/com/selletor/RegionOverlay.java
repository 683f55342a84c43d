/*
 * setMapName clears the children and adds one RegionView for each region the RegionManager lists
 * for that floor. A tap is handled in two steps. isClickHit asks the manager which regions lie at
 * the point and stores them. onClick then uses that stored set to start fades on the matching
 * views and to pass a spatially sorted list to the listener. updateAnimations steps each child's
 * fade, and draw sets orthographic state before drawing the children.
 */
package com.selletor;
import com.google.common.collect.Lists;
import com.daltato.indoorlocation.Region;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * A group of RegionViews which handles taps.
 */
public class RegionOverlay extends DrawableGroup {

	private final RegionManager source;
	private String mapName;
	private RegionTapListener listener;
	/**
	 * Holds the regions from the most recent hit test and stays null until isClickHit has run;
	 * onClick depends on it.
	 */
	private Set<Region> tappedRegions;

	public RegionOverlay(RegionManager source) {
		super(null);
		this.source = source;
	}

	public void setListener(RegionTapListener listener) {
		this.listener = listener;
	}

	public void setMapName(String mapName) {
		// Children are cleared before the null checks, so a null name or an unknown floor leaves
		// the overlay empty.
		clearChildren();
		this.mapName = mapName;
		if (mapName == null) {
			return;
		}
		RegionList regions = source.getRegionsForFloor(mapName);
		if (regions == null) {
			return;
		}
		for (Region r : regions.getRegions()) {
			addChild(new RegionView(r));
		}
	}

	@Override
	protected boolean isClickHit(PointEvent pe) {
		if (mapName == null) {
			return false;
		}
		tappedRegions = source.regionsAt(pe.point.toFrame(), mapName);
		return !tappedRegions.isEmpty();
	}
	@Override
	protected void onClick(PointEvent pe) {
		highlightRegions(pe.timestamp, tappedRegions);
		if (listener != null) {
			// The set is copied into a list and sorted, so the listener gets the order from
			// Region.SORT_SPATIALLY.
			ArrayList<Region> tappedRegionList = Lists.newArrayList(tappedRegions);
			Collections.sort(tappedRegionList, Region.SORT_SPATIALLY);
			listener.onRegionTap(tappedRegionList);
		}
	}
	private void highlightRegions(long timestamp, Set<Region> regions) {
		for (Drawable2 d : children) {
			// The cast relies on the children being RegionViews, which is what setMapName adds.
			RegionView rv = (RegionView)d;
			for (Region r : regions) {
				if (r.equals(rv.region)) {
					rv.startFade(timestamp);
					// Each view starts at most one fade per tap, even if several tapped regions
					// equal its region.
					break;
				}
			}
		}
	}

	public void updateAnimations(long timestamp, long timeSinceLastUpdate) {
		for (Drawable2 d : children) {
			RegionView rv = (RegionView)d;
			rv.updateAnimation(timestamp, timeSinceLastUpdate);
		}
	}

	@Override
	public void draw(GlContext gc) {
		GlUtil2.setupOrtho(gc);
		super.draw(gc);
		// Colour and blend state are applied after the children have drawn.
		GlUtil.applyColor(gc);
		GlUtil2.enableBlend(gc);
	}
}
