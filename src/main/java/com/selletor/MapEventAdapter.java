/*
 * Implements every MapEventListener callback as a no-op, so a subclass overrides only the ones it
 * needs.
 */
package com.selletor;

public class MapEventAdapter implements MapEventListener {
  @Override
  public void onMovement(MovementEvent event) { }

  @Override
  public void onPoint(PointEvent event) { }

  @Override
  public void onRotation(RotationEvent event) { }
}
