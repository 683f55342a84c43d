package com.selletor;

// the data of one floor, as used by the localizer
public interface FloorEnvironment {

  /**
   * OFF_MAP returns null here.
   */
  MotionBoundary getMotionModel();

  MagneticFieldReference getWalls();

  LocationRegion getRssiModel();

  FloorConfiguration getFloorInfo();

  PlanogramData getPlanogram();

  BoundingBox getBounds();

  MapMatchResult.Anchor getAnchor();

  String getName();

  RegionList getSensorModel();
}
