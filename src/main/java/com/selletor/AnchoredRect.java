/*
 * Computes where a fixed-size rectangle sits inside a given frame by pinning one horizontal and
 * one vertical edge at a margin from the frame's matching edges. The constructor only stores size,
 * anchors and margins. resolve does all the placement work and returns a new BoundingBox, so the
 * same instance can be resolved again against another frame, for example after a resize.
 */
package com.selletor;

/**
 * An immutable configuration symbolizing an axis-aligned rectangle, whose size is fixed but whose
 * position is determined by its anchors and a reference frame.
 */
public class AnchoredRect {
  public enum HorizontalAnchor {
    LEFT, RIGHT
  }

  public enum VerticalAnchor {
    TOP, BOTTOM
  }

  private final int width, height;
  private final HorizontalAnchor horizontalAnchor;
  private final int horizontalMargin;
  private final VerticalAnchor verticalAnchor;
  private final int verticalMargin;

  public AnchoredRect(int width, int height, HorizontalAnchor horizontalAnchor,
      int horizontalMargin, VerticalAnchor verticalAnchor, int verticalMargin) {
    this.width = width;
    this.height = height;
    this.horizontalAnchor = horizontalAnchor;
    this.horizontalMargin = horizontalMargin;
    this.verticalAnchor = verticalAnchor;
    this.verticalMargin = verticalMargin;
  }

  /**
   * Resolves this anchor within {@code frame}.
   */
  public BoundingBox resolve(BoundingBox frame) {
    double x1, x2, y1, y2;
    // LEFT measures inward from frame.minX and RIGHT from frame.maxX. For example, a frame from 0
    // to 400 with width 100 and margin 10 gives x1 = 290 and x2 = 390 under RIGHT. A negative
    // margin places the box past the frame edge.
    switch (horizontalAnchor) {
    case LEFT:
      x1 = frame.minX + horizontalMargin;
      x2 = x1 + width;
      break;
    case RIGHT:
      x2 = frame.maxX - horizontalMargin;
      x1 = x2 - width;
      break;
    default:
      throw new IllegalStateException("Illegal horizontal anchor " + horizontalAnchor);
    }

    // BOTTOM measures up from minY and TOP down from maxY, so y grows toward the TOP edge. For
    // example, a frame height of 300 with height 50 and margin 20 gives y1 = 230 and y2 = 280
    // under TOP.
    switch (verticalAnchor) {
    case BOTTOM:
      y1 = frame.minY + verticalMargin;
      y2 = y1 + height;
      break;
    case TOP:
      y2 = frame.maxY - verticalMargin;
      y1 = y2 - height;
      break;
    default:
      throw new IllegalStateException("Illegal vertical anchor " + verticalAnchor);
    }
    return new BoundingBox(x1, y1, x2, y2);
  }
}
