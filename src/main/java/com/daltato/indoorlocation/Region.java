/*
 * Represents one region of a floor. The constructor converts the region's floorplan rectangle into
 * the universal frame once, using the floor's LocalFrame, and stores the result as a BoundingBox
 * that the bound getters and contains read. Alongside the floor and region data it keeps a mutable
 * set of the ids of users currently inside. equals and hashCode look only at the floor id and the
 * region data. Adding or removing users therefore never changes a region's identity or hash.
 */
package com.daltato.indoorlocation;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.selletor.LocalFrame;
import com.selletor.BoundingBox;
import com.selletor.RegionManager;
import com.selletor.PlanogramData;
import com.selletor.Point2d;
import com.selletor.RegionData;

import java.util.Comparator;
import java.util.Set;

public class Region {

	/**
	 * Sorts by top edge (max Y), ascending, and breaks ties by left edge. For example, two regions
	 * with top 5.0 and lefts 2.0 and 1.0 sort as the left 1.0 region first.
	 */
	public static final Comparator<Region> SORT_SPATIALLY = new Comparator<Region>() {
		@Override
		public int compare(Region lhs, Region rhs) {
			final int y = Double.compare(lhs.getTop(), rhs.getTop());
			final int x = Double.compare(lhs.getLeft(), rhs.getLeft());
			return y == 0 ? x : y;
		}

	};

	private final RegionData regionData;
	private final String floorId;
	private final LocalFrame floorplanToUniversal;
	private final BoundingBox rect;
	private final Set<String> containedUsers;

	public Region(final PlanogramData floor, final RegionData regionData) {
		this.regionData = regionData;
		floorId = floor.id;
		containedUsers = Sets.newHashSet();
		floorplanToUniversal = LocalFrame.fromSpec(floor);
		// The floorplan corner (x, y) and the opposite corner (x + width, y + height) are each
		// converted to the universal frame before the box is built.
		final Point2d tl =
				floorplanToUniversal.new Local2d(regionData.x, regionData.y)
						.toFrame();
		final Point2d br =
				floorplanToUniversal.new Local2d(regionData.x
						+ regionData.width, regionData.y
						+ regionData.height).toFrame();
		// The box takes X from the converted corners in the order tl, br, and Y in the order br,
		// tl. getLeft/getRight and getBottom/getTop then read the box's min/max X and min/max Y.
		rect =
				new BoundingBox(tl.xCoord, br.yCoord, br.xCoord,
						tl.yCoord);
	}

	@Override
	public String toString() {
		return regionData.name + " [" + RegionManager.firstLine(regionData)
				+ "]";
	}

	public BoundingBox getRect() {
		return rect;
	}

	public boolean contains(Point2d point) {
		return getRect().contains(point);
	}

	public String getName() {
		return regionData.getName();
	}

	/**
	 * True only when the region's name is neither null nor empty.
	 */
	public boolean hasCallback() {
		return !Strings.isNullOrEmpty(regionData.getName());
	}

	public String getTitle() {
		return RegionManager.firstLine(regionData);
	}

	public String getDescription() {
		return RegionManager.bodyAfterFirstLine(regionData);
	}

	public double getLeft() {
		return rect.getMinX();
	}

	public double getRight() {
		return rect.getMaxX();
	}

	public double getTop() {
		return rect.getMaxY();
	}

	public double getBottom() {
		return rect.getMinY();
	}

	/**
	 * Returns the backing set itself, so a caller's changes alter this region's membership.
	 */
	public Set<String> getContainedUsers() {
		return containedUsers;
	}

	public void addContainedUser(String userId) {
		containedUsers.add(userId);
	}

	public void removeContainedUser(String userId) {
		containedUsers.remove(userId);
	}

	/**
	 * Hashes only the floor id and the region data, with 0 for a null field. Keeping out the user
	 * set means regions stay findable in hash collections while users enter and leave.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result =
				prime
						* result
						+ ((floorId == null) ? 0 : floorId.hashCode());
		result =
				prime
						* result
						+ ((regionData == null) ? 0 : regionData.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Region other = (Region) obj;
		if (floorId == null) {
			if (other.floorId != null)
				return false;
		} else if (!floorId.equals(other.floorId))
			return false;
		// Region data is compared with isEqualTo, and a null on one side matches only a null on
		// the other.
		if (regionData == null) {
			if (other.regionData != null)
				return false;
		} else if (!regionData.isEqualTo(other.regionData))
			return false;
		return true;
	}

}
