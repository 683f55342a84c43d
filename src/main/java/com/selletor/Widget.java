package com.selletor;
import com.google.common.collect.Lists;
import java.util.List;

/**
 * An organizational class for UI widgets.
 */
public abstract class Widget implements InputHandler {
  /**
   * Only the default getBounds reads this. Subclasses that override getBounds, such as
   * ToggleButton2, ignore setBounds.
   */
  private BoundingBox bounds;
  private final List<MapEventListener> listeners = Lists.newArrayList();

  public void setBounds(BoundingBox bounds) {
    this.bounds = bounds;
  }

  /**
   * This is final so the order stays fixed: onClick runs before the listeners. Listeners therefore
   * see the state after the click, such as a flipped checked flag.
   */
  @Override
  public final boolean handleClick(PointEvent event) {
    boolean retValue;
    if (isClickHit(event)) {
      onClick(event);
      notifyClick(event);
      retValue = true;
    } else {
      retValue = false;
    }
    return retValue;
  }

  @Override
  public boolean handlePress(MovementEvent event) {
    boolean retValue;
    if (isPressHit(event)) {
      onPress(event);
      notifyPress(event);
      retValue = true;
    } else {
      retValue = false;
    }
    return retValue;
  }

  @Override
  public boolean handleRelease(RotationEvent event) {
    boolean retValue;
    if (isReleaseHit(event)) {
      onRelease(event);
      notifyRelease(event);
      retValue = true;
    } else {
      retValue = false;
    }
    return retValue;
  }

  /**
   * Returns true if the press is within the component bounds. Subclasses can override this.
   */
  protected boolean isPressHit(MovementEvent event) {
    // A press is hit-tested at the event's "to" point.
    return hitTest(event.to);
  }

  /**
   * Returns true if the click is within the component bounds. Subclasses can override this.
   */
  protected boolean isClickHit(PointEvent event) {
    return hitTest(event.point);
  }

  /**
   * Returns true if the release is within the component bounds. Subclasses can override this.
   */
  protected boolean isReleaseHit(RotationEvent event) {
    return hitTest(event.point);
  }

  protected final boolean hitTest(LocalFrame.Local2d point) {
    return this.containsPoint(point.x, point.y);
  }

  protected final boolean containsPoint(final double x, final double y) {
    final BoundingBox bounds = getBounds();
    boolean retValue;
    // Null bounds means nothing is ever hit.
    if (bounds == null) {
      retValue = false;
    } else {
      retValue = bounds.contains(new Point2d(x, y));
    }
    return retValue;
  }

  /**
   * Element-specific handler upon click within object bounds.
   */
  protected void onClick(PointEvent event) {
  }

  /**
   * Element-specific handler upon press within object bounds.
   */
  protected void onPress(MovementEvent event) {
  }

  /**
   * Element-specific handler upon release within object bounds.
   */
  protected void onRelease(RotationEvent event) {
  }

  /**
   * Returns the component's bounding box. May be null.
   */
  protected BoundingBox getBounds() {
    return bounds;
  }

  public void addListener(MapEventListener listener) {
    // Listeners are notified in the order they were added. A listener added twice is notified
    // twice.
    this.listeners.add(listener);
  }

  /**
   * Click maps to onPoint, press to onMovement, and release to onRotation.
   */
  protected void notifyClick(PointEvent event) {
    for (MapEventListener listener : listeners) {
      listener.onPoint(event);
    }
  }

  protected void notifyPress(MovementEvent event) {
    for (MapEventListener listener : listeners) {
      listener.onMovement(event);
    }
  }

  protected void notifyRelease(RotationEvent event) {
    for (MapEventListener listener : listeners) {
      listener.onRotation(event);
    }
  }
}
