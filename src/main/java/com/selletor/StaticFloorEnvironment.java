/*
 * Bundles the models of one floor, loaded from its configuration, into one immutable object.
 * create loads each model only when its configuration string is non-empty. The constructor
 * intersects the bounds of the floorplan, walls and RSSI map, and when no motion model is given it
 * makes one that allows any point inside those bounds. OFF_MAP is a sentinel built on
 * NullFloorEnvironment for particles that are not on any floor.
 */
package com.selletor;
import com.google.common.base.Strings; import org.apache.thrift.TException;
import java.io.IOException;

/**
 * An object that consolidates the various elements of a location configuration into a single object.
 */
public final class StaticFloorEnvironment implements FloorEnvironment {
  /** the definition of offMap. */
  public static final FloorEnvironment OFF_MAP =
      new NullFloorEnvironment() {
        // OFF_MAP has no bounds: asking for them throws UnsupportedOperationException, and its
        // motion and sensor models are null.
        @Override
        public BoundingBox getBounds() {
          throw new UnsupportedOperationException("TODO(pat): Where do particles generate if they are outdoors?");
        }

        @Override
        public MotionBoundary getMotionModel() {
          return null;
        }

        @Override
        public String getName() {
          return "OffMap";
        }

        @Override
        public RegionList getSensorModel() {
          return null;
        }
      };

  public static boolean isOffMap(PoseEstimate estimate) {
    return isOffMapName(estimate.floorId);
  }

  /**
   * A null name counts as off map, as does the sentinel's own name.
   */
  public static boolean isOffMapName(String floorName) {
    return floorName == null || OFF_MAP.getName().equals(floorName);
  }

	private final BoundingBox bounds;
	private final FloorConfiguration floorInfo;
	private final PlanogramData planogram;
	private final MotionBoundary motionModel;
	private final MagneticFieldReference magneticReference;
	private final LocationRegion rssi;
	private final RegionList sensorModel;
	private final MapMatchResult.Anchor anchor;

	public StaticFloorEnvironment(FloorConfiguration floorInfo,
				PlanogramData planogram, MotionBoundary motionModel, MagneticFieldReference magneticReference,
				LocationRegion rssi, RegionList sensorModel, MapMatchResult.Anchor anchor) {
		// floorInfo supplies the name and the text of the bounds error, so null is rejected.
		if (floorInfo == null) {
			throw new IllegalArgumentException("Fail fast. You should implement IFloorEnvironment "
					+ "if you want a sentinel floor environment that doesn't reflect actual "
					+ "location data.");
		}

		// Bounds are computed from the given motion model before the default is substituted, so a
		// null model adds no limit; the default boundary then needs those bounds, which fixes this
		// order.
		this.bounds = computeBounds(planogram, motionModel, rssi,
				String.format("(shortname = %s, planogram = %s)", floorInfo.description,
				floorInfo.planogram));
		this.floorInfo = floorInfo;
		this.planogram = planogram;
		this.motionModel =
				motionModel != null ? motionModel : defaultMotionBoundary(bounds);
		// create passes null for both the magnetic reference and the anchor.
		this.magneticReference = magneticReference;
		this.rssi = rssi;
		this.sensorModel = sensorModel;
		this.anchor = anchor;
	}

	@Override
	public MotionBoundary getMotionModel() {
		return motionModel;
	}

	@Override
	public MagneticFieldReference getMagneticReference() {
		return magneticReference;
	}

	@Override
	public LocationRegion getRssiModel() {
		return rssi;
	}

	@Override
	public FloorConfiguration getFloorInfo() {
		return floorInfo;
	}

	@Override
	public PlanogramData getPlanogram() {
		return planogram;
	}

	@Override
	public BoundingBox getBounds() {
		return bounds;
	}

	@Override
	public RegionList getSensorModel() {
		return sensorModel;
	}

	@Override
	public MapMatchResult.Anchor getAnchor() {
		return anchor;
	}

	private static MotionBoundary defaultMotionBoundary(final BoundingBox bounds) {
		return new MotionBoundary() {
			// One point is reused by every isWalkable call on this instance, its coordinates
			// overwritten each time.
			private final Point2d point = new Point2d();

			@Override
			public boolean isWalkable(double x, double y) {
				point.xCoord = x;
				point.yCoord = y;
				return bounds.contains(point);
			}

			@Override
			public BoundingBox getBounds() {
				return bounds;
			}
		};
	}

	private static BoundingBox computeBounds(PlanogramData floorplan,
				MotionBoundary walls, LocationRegion rssi,
				String errorDescription) {
		BoundingBox floorplanBounds =
				floorplan == null ? BoundingBox.UNBOUNDED : LocalFrame.fromSpec(floorplan).size();
		// Each missing source counts as UNBOUNDED, and an RSSI map that reports isEmpty2 is
		// ignored as well.
		BoundingBox wallBounds = walls == null ? BoundingBox.UNBOUNDED : walls.getBounds();
		BoundingBox rssiBounds =
				rssi != null && !rssi.isEmpty2() ? rssi.getBounds() : BoundingBox.UNBOUNDED;

		BoundingBox bounds = BoundingBox.UNBOUNDED;
		bounds = BoundingBox.intersect(bounds, floorplanBounds);
		bounds = BoundingBox.intersect(bounds, wallBounds);
		bounds = BoundingBox.intersect(bounds, rssiBounds);

		// The error report treats null as boxes that do not intersect. After reporting, the
		// floorplan bounds are used, which are themselves UNBOUNDED when there is no planogram.
		if (bounds == null) {
			ErrorUtil.report(new Exception(String.format(
					"So, it looks like this floor %s is pretty broken. "
							+ "The walls (%s) and floorplan (%s) and rssi (%s) don't have "
							+ "intersecting bounds!",
					errorDescription, wallBounds, floorplanBounds, rssiBounds)));
			bounds = floorplanBounds; // fall back to the floorplan bounds
		}

		return bounds;
	}

	@Override
	public String getName() {
		return MapNames.nameOf(floorInfo);
	}

	@Override
	public String toString() {
		return super.toString() + " = " + getName();
	}

	public static StaticFloorEnvironment create(InstanceFactory map,
				LocationLoader store, FloorConfiguration info, RssiMapLoader.RssiLoadingStyle style)
			throws IOException, TException {
		// The planogram is loaded first because RegionList.load takes it, possibly as null.
		PlanogramData planogram =
				Strings.isNullOrEmpty(info.planogram) ? null
				: store.getLegacyLocationSettings(info.planogram);
		MotionBoundary motion =
				Strings.isNullOrEmpty(info.occupancyGrid) ? null
				: OccupancyMapLocalizer.load(map, store, info.occupancyGrid);
		LocalJointRssiRegion rssiModel = Strings.isNullOrEmpty(info.splitRssiMap) ? null
				: RssiMapLoader.loadRegion(store, info.splitRssiMap, style);
		RegionList sensorModel = Strings.isNullOrEmpty(info.regionSet) ? null
				: RegionList.load(store, planogram, info.regionSet);
		StaticFloorEnvironment env = new StaticFloorEnvironment(info, planogram, motion, null,
				rssiModel, sensorModel, null);
		return env;
	}

	/**
	 * Base for sentinel floors: the five getters here return null, and subclasses supply bounds,
	 * motion model, name and sensor model.
	 */
	abstract static class NullFloorEnvironment implements FloorEnvironment {
		@Override
		public MagneticFieldReference getMagneticReference() {
			return null;
		}

		@Override
		public LocationRegion getRssiModel() {
			return null;
		}

		@Override
		public FloorConfiguration getFloorInfo() {
			return null;
		}

		@Override
		public PlanogramData getPlanogram() {
			return null;
		}

		@Override
		public MapMatchResult.Anchor getAnchor() {
			return null;
		}
	}
}
