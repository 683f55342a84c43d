/*
 * Defines the map scene's shared state and operations: a LocalFrame and an input handler as public
 * fields, an inner Camera bound to the frame, and abstract hooks for floors, users, markers,
 * routes and lifecycle that MapController implements.
 */
package com.selletor;

import java.util.List;

/**
 * The map scene as the presenter, the camera and the touch filter see it. {@link #frame} is the
 * view: its local coordinates are the view's pixels (y up), its frame coordinates the floor's.
 */
public abstract class MapContext {
  public LocalFrame frame;
  /** Receives the drags, zooms and taps of the view, in {@link #frame}'s pixels. */
  public InputHandler inputHandler;

  /** Where the view looks: its transform is {@link #frame}'s, so moving one moves the other. */
  public final class Camera {
    /**
     * Captured when the Camera is built, so replacing frame leaves an existing Camera holding the
     * old transform.
     */
    public final HomogeneousOrthonormalMatrix2d transform = frame.frame;

    /** Moves the view so that the floor point is in its centre. */
    public void centerOn(Point2d point) {
      // Moves the frame itself, which also moves the transform that Camera holds.
      frame.translate(point);
    }

    /** The transform's origin once the view has moved by (x, y) pixels. */
    public final class ScreenCenter {
      private final double x;
      private final double y;

      public ScreenCenter(double x, double y) {
        this.x = x;
        this.y = y;
      }

      public Point2d compute() {
        // Converts through whichever frame is current at call time, so the result follows later
        // changes to frame.
        return frame.new Local2d(x, y).toFrame();
      }
    }
  }

  public abstract Camera getCamera();

  /** A point the view centres on instead of the user, or null. */
  public abstract Point2d getCenterOverride();

  public abstract String getFloor();

  public abstract PoseEstimate getUserEstimate();

  public abstract boolean isShowingFloor();

  public abstract void clearFloor();

  public abstract void setFloor(String floorId);

  public abstract void refresh();

  public abstract void resume();

  public abstract void suspend();

  public abstract void setMarkers(List<UserWebPosition> markers);

  public abstract void setPathPoints(Iterable<Point2d> points);

  public abstract void setPoint(LocalFrame.Local2d point);

  public abstract void setRecentering(boolean recentering);

  public abstract void setUserPosition(PoseEstimate estimate);

  public abstract void updatePoses(PoseParticle[] particles);
}
