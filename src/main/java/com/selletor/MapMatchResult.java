/*
 * Holds a match result: a trail entry plus an anchor whose landmark may be null.
 */
package com.selletor;

public final class MapMatchResult {
	public static class Anchor {
		public MapBuilder2 landmark;
		public RadioMapSettings.ObservationSummary pose;

		public boolean hasLandmark() {
			return landmark != null;
		}
	}

	public Anchor anchor;

	public PositionTrail.TrailEntry matchResult;
}
