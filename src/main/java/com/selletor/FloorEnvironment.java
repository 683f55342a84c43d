package com.selletor;

// the data of one floor, as used by the localizer
public interface FloorEnvironment {

  /**
   * OFF_MAP returns null here.
   */
  MotionBoundary getMotionModel();

  MagneticFieldReference getMagneticReference();

  LocationRegion getRssiModel();

  FloorConfiguration getFloorInfo();

  PlanogramData getPlanogram();

  BoundingBox getBounds();

  MapMatchResult.Anchor getAnchor();

  String getName();

  RegionList getSensorModel();
}
