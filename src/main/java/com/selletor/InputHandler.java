package com.selletor;

/**
 * Anything which handles input would want to implement an {@link InputHandler}.
 */
public interface InputHandler {
  /**
   * Each handler returns whether the event hit and was handled.
   */
  boolean handlePress(MovementEvent event);
  boolean handleRelease(RotationEvent event);
  boolean handleClick(PointEvent event);
}
