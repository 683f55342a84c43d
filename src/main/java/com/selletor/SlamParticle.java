/*
 * A pose particle for SLAM that builds its own WiFi map along its path. Each predict records the
 * move into a ScanMap, and onWifiScan adds scans to it. getFloor returns a wrapper floor whose
 * RSSI model is that map. The first predict must come while the position is still NaN, and it sets
 * up the map from the real floor's anchor and bounds instead of recording motion.
 */
package com.selletor;

public class SlamParticle extends PoseParticle {
  /**
   * Delegates to the underlying floor from super.getFloor(), except that the magnetic reference
   * is null, the RSSI model is this particle's path history, and the anchor is unavailable.
   * getFloor returns this wrapper.
   */
  private final FloorEnvironment slamEnvironment = new FloorEnvironment() {
    @Override public MotionBoundary getMotionModel() {
      return SlamParticle.super.getFloor().getMotionModel();
    }
    @Override public FloorConfiguration getFloorInfo() {
      return SlamParticle.super.getFloor().getFloorInfo();
    }
    @Override public PlanogramData getPlanogram() {
      return SlamParticle.super.getFloor().getPlanogram();
    }
    @Override public BoundingBox getBounds() {
      return SlamParticle.super.getFloor().getBounds();
    }
    @Override public String getName() {
      return SlamParticle.super.getFloor().getName();
    }
    @Override public RegionList getSensorModel() {
      return SlamParticle.super.getFloor().getSensorModel();
    }
    @Override public MagneticFieldReference getMagneticReference() {
      return null;
    }
    @Override public LocationRegion getRssiModel() {
      return pathHistory.getCells();
    }
    @Override public MapMatchResult.Anchor getAnchor() {
      throw new IllegalAccessError("You should only be calling getSlamInitialization to " +
        "initialize a SLAM particle in the first place. Once you already have a SLAM floor " +
        "environment, you really shouldn't be initializing again!");
    }
  };

  private final ScanMap pathHistory;
  /**
   * Long.MIN_VALUE marks that predict has not run yet.
   */
  private long lastTime;

  /**
   * Copies stay SlamParticles, and each copy gets its own ScanMap built from the source's.
   */
  @Override protected PoseParticle duplicate() {
    return copyParticle();
  }
  /** 
   * Called by {@link ParticleGenerator.SlamParticleGenerator}; the particle starts
   * without a position or path history.
   */
  public SlamParticle(ParticleGenerator.SlamParticleGenerator generator) {
    super(generator);
    pathHistory = new ScanMap();
    lastTime = Long.MIN_VALUE;
    x = Double.NaN;
    y = Double.NaN;
  }
  protected SlamParticle(SlamParticle copy) {
    super(copy);
    pathHistory = new ScanMap(copy.pathHistory);
    lastTime = copy.lastTime;
  }
  protected SlamParticle copyParticle() {
    return new SlamParticle(this);
  }
  protected void recordPath() {
    // Uses the real floor from super.getFloor() because the wrapper's getAnchor throws.
    FloorEnvironment env = super.getFloor();
    BoundingBox box = env.getBounds();
    MapMatchResult.Anchor anchor = env.getAnchor();
    pathHistory.initialize(anchor, box);
  }
  private boolean hasLastTime() {
    return lastTime != Long.MIN_VALUE;
  }
  @Override public void predict(double x, double y, long timestamp) {
    // On the first call the position must still be the NaN set by the constructor; a step that had
    // already set it would leave the starting spot out of the path history.
    if (!hasLastTime()) {
      checkRange(
        "If a priorGenerator sets your initial location, you'll " +
        "miss a spot when collecting PathHistory, so check.",
        Double.NaN, Double.NaN);
    }
    // The old position must be read before super.predict overwrites it.
    double lastX = this.x;
    double lastY = this.y;
    super.predict(x, y, timestamp);
    double curX = this.x;
    double curY = this.y;
    // For example, a first predict to (1, 2) at t=100 sets up the map, and a second to (3, 4) at
    // t=200 records motion from (1, 2, 100) to (3, 4, 200).
    if (hasLastTime()) {
      pathHistory.motion(
        lastX, lastY, this.lastTime,
        curX, curY, timestamp
      );
    } else {
      recordPath();
    }
    this.lastTime = timestamp;
  }

  @Override public void onWifiScan(MeasurementSelector.Selection trip) {   
    pathHistory.addWifiScan(trip);
  }
  @Override public FloorEnvironment getFloor() {
    return slamEnvironment;
  }
  public void checkRange(String message, double x, double y) {
    MathUtil.checkEquals(message, x, this.x);
    MathUtil.checkEquals(message, y, this.y);
  }
}
