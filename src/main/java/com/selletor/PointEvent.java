package com.selletor;

/**
 * Event represents a onscreen tap gesture on the selected map
 */
public class PointEvent extends Event2 {
  /** The point that was touched */
  public final LocalFrame.Local2d point;

  /**
   * The creation time is recorded by Event2.
   */
  public PointEvent(LocalFrame.Local2d point) {
    this.point = point;
  }
}
