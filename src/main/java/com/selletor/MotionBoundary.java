/*
 * Decides whether a proposed particle position is allowed. Subclasses define the walkable area and
 * its bounds, and applyMotion moves a particle to the proposed point only when that point is
 * walkable, otherwise leaving it at its start on the first floor.
 */
package com.selletor;

/** Generic traversability model that can be used to constrain particles */
public abstract class MotionBoundary {
	public void applyMotion(double startX, double startY, FloorEnvironment floor1,
			double startNextX, double startNextY, FloorEnvironment floor2, PoseParticle particle) {
		// Identity check: floor2 must use this very boundary, so moves onto a floor with another
		// motion model throw.
		if (floor2.getMotionModel() != this) {
			throw new UnsupportedOperationException(
					"It looks like you've started implementing motion portals again. "
							+ "This is a safety check against potential future bugs. The reason is that "
							+ "isWalkable is called on floor2 but not floor0, and once motion updates can "
							+ "occur across multiple floors, you'll probably want to refactor this so "
							+ "that you don't pass in floor0 and floor2 if one of them is guaranteed to "
							+ "be _this_");
		}

		if (!isWalkable(startNextX, startNextY)) { // not walkable: stay at the start position
			particle.x = startX;
			particle.y = startY;
			particle.setFloor(floor1);
		} else {
			particle.x = startNextX;
			particle.y = startNextY;
			particle.setFloor(floor2);
		}
	}

	public abstract BoundingBox getBounds();

	public abstract boolean isWalkable(double x, double y);
}
