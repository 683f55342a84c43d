package com.selletor;

/**
 * Receives low-level callbacks for gestures and view events
 */
public interface MapEventListener {
  /**
   * Performed when a scroll / pan event is performed on a map view
   * @param event movement event
   */
  void onMovement(MovementEvent event);

  /**
   * Performed when the user performs a rotation on the map view
   * @param event rotation event
   */
  void onRotation(RotationEvent event);

  /**
   * Performed when the user taps the map
   * @param event tap event
   */
  void onPoint(PointEvent event);
}
