package com.selletor;

/**
 * Represents a rotation event on a map view
 */
public class RotationEvent extends Event2 {
  /** The center point of the rotation */
  public final LocalFrame.Local2d point;
  /** The amount of rotation */
  public final double angle;

  /**
   * angle is stored as given; its units and sign come from the caller.
   */
  public RotationEvent(LocalFrame.Local2d point, double angle) {
    this.point = point;
    this.angle = angle;
  }
}
