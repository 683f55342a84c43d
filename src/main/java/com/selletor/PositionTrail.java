/*
 * Keeps a trail of timestamped positions in a SharedHistoryList; copy builds a new trail around
 * entries.copy(). TrailEntry is a read-only Map.Entry keyed by the timestamp.
 */
package com.selletor;

import java.util.Map;

public class PositionTrail {

	/**
	 * The timestamp is the key and the position the value; setValue always throws.
	 */
	public static class TrailEntry implements Map.Entry<Long, Point2d> {

		private final long timestamp;
		private final Point2d position;

		public TrailEntry(final long timestampNanos, final Point2d position) {
			this.timestamp = timestampNanos;
			this.position = position;
		}

		public Long getKey() {
			return getTimestamp();
		}

		public Point2d getValue() {
			return getPosition();
		}

		public Long getTimestamp() {
			return timestamp;
		}

		public Point2d getPosition() {
			return position;
		}

		public Point2d setValue(final Point2d ignored) {
			throw new UnsupportedOperationException(
					"This data is meant to be immutable.");
		}

	}

	private SharedHistoryList<TrailEntry> entries = new SharedHistoryList<TrailEntry>();

	public PositionTrail copy() {
		final PositionTrail cpy = new PositionTrail();
		cpy.entries = this.entries.copy();
		return cpy;
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public TrailEntry take() {
		// Calls next on a fresh iterator each time, so it reads the first entry that iterator
		// yields without removing it; callers check isEmpty first.
		return entries.newIterator().next();
	}

	public void add(final long timestampNanos, double x, double y) {
		entries.add(new TrailEntry(timestampNanos, new Point2d(x, y)));
	}

}
