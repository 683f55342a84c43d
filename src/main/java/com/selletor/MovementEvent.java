package com.selletor;

/**
 * Event represents a map movement event triggered by scrolling or panning a map target
 * onscreen. The Event exposes both the raw coordinates of the map movement, as well as
 * convenience accessors for the deltas of the event.
 */
public class MovementEvent extends Event2 {
  /** The origin of the map event */
  public final LocalFrame.Local2d from;
  /** The target of the map event */
  public final LocalFrame.Local2d to;
  /** The timestamp of the event */
  public final long time;

  /**
   * time is supplied by the caller and is separate from Event2.timestamp, which is taken when the
   * event is constructed.
   */
  public MovementEvent(LocalFrame.Local2d from, LocalFrame.Local2d to, long time) {
    this.from = from;
    this.to = to;
    this.time = time;
  }

  /**
   * @return the change in x between the points
   */
  public double getDeltaX() {
    // Destination minus origin. Example: from (2,5) to (7,3) gives dx 5 and dy -2.
    return to.x - from.x;
  }

  /**
   * @return the change in y between the points
   */
  public double getDeltaY() {
    return to.y - from.y;
  }
}
