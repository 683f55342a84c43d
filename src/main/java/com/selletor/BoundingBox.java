/*
 * Axis-aligned rectangle of doubles, with a mutable builder for intersecting and growing boxes. A
 * builder whose coordinates include a NaN stands for the empty box, and its build() then returns
 * null. So a null BoundingBox means "empty" across the intersect and expand helpers, which both
 * route through the builder. equals and hashCode compare the raw bit patterns of the four
 * coordinates in the same order.
 */
package com.selletor;
import com.google.common.base.Preconditions;
import java.util.Random;

/** Immutable rectangle. */
public final class BoundingBox {
  /** Infinitely large rectangle. */
  public static final BoundingBox UNBOUNDED =
      new BoundingBox(
          new Point2d(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY),
          new Point2d(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));

  /**
   * Holds the four coordinates while they change; a NaN in any of them marks the builder empty.
   */
  public static final class BoundingBoxBuilder {
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;

    /**
     * A null original gives an inverted box, with min at +infinity and max at -infinity, which any
     * intersect() turns empty; otherwise the original's coordinates are copied.
     */
    public static BoundingBoxBuilder of(BoundingBox original) {
      if (original == null) {
        return new BoundingBoxBuilder(
            Double.POSITIVE_INFINITY,
            Double.POSITIVE_INFINITY,
            Double.NEGATIVE_INFINITY,
            Double.NEGATIVE_INFINITY);
      } else {
        return new BoundingBoxBuilder(original.minX, original.minY, original.maxX, original.maxY);
      }
    }

    private BoundingBoxBuilder(double minX, double minY, double maxX, double maxY) {
      this.minX = minX;
      this.minY = minY;
      this.maxX = maxX;
      this.maxY = maxY;
    }

    /**
     * Intersect with box, or pass null to clear the box.
     *
     * @return this for chaining
     */
    public BoundingBoxBuilder intersect(BoundingBox box) {
      if (box == null) {
        setEmpty();
      } else {
        // Example: (0,0,10,10) intersected with (5,5,20,20) keeps the larger mins and the smaller
        // maxes, giving (5,5,10,10).
        this.minX = Math.max(minX, box.minX);
        this.maxX = Math.min(maxX, box.maxX);
        this.maxY = Math.min(maxY, box.maxY);
        this.minY = Math.max(minY, box.minY);
        // Touching or disjoint boxes count as empty: (0,0,5,5) with (5,0,10,5) gives minX 5 and
        // maxX 5, which fails the strict test, so build() returns null. NaN comparisons are false,
        // so an empty builder stays empty.
        if (!(minX < maxX && minY < maxY)) {
          setEmpty();
        }
      }
      return this;
    }

    /** This must have a value to expand (you'd be expanding a null). */
    public BoundingBoxBuilder expand(double margin) {
      // Throws IllegalStateException unless isValid(), which checks all four coordinates with
      // MathUtil.allFinite.
      Preconditions.checkState(isValid());
      // A negative margin shrinks the box; nothing here rechecks min < max afterwards.
      minX -= margin;
      minY -= margin;
      maxX += margin;
      maxY += margin;
      return this;
    }

    public BoundingBox build() {
      if (!hasValues()) {
        return null;
      } else {
        return new BoundingBox(minX, minY, maxX, maxY);
      }
    }

    public boolean isValid() {
      return MathUtil.allFinite(minX, minY, maxX, maxY);
    }

    public boolean hasValues() {
      return !(Double.isNaN(minX) || Double.isNaN(maxX) || Double.isNaN(maxY) || Double.isNaN(minY));
    }

    public void setEmpty() {
      minX = Double.NaN;
      minY = Double.NaN;
      maxX = Double.NaN;
      maxY = Double.NaN;
    }

    @Override
    public int hashCode() {
      // Empty builders hash to 0; non-empty ones hash like the box they would build.
      if (!hasValues()) {
        return 0;
      } else {
        return build().hashCode();
      }
    }

    @Override
    public boolean equals(Object obj) {
      // An empty builder equals nothing, itself included; a non-empty one equals a BoundingBox, or
      // a builder, with the same coordinate bits.
      if (!hasValues()) {
        return false;
      } else {
        if (obj instanceof BoundingBoxBuilder) {
          final BoundingBoxBuilder builder = (BoundingBoxBuilder) obj;
          if (!builder.hasValues()) {
            return false;
          } else {
            obj = builder.build();
          }
        }
        return build().equals(obj);
      }
    }

    @Override
    public String toString() {
      // Gives null rather than a string for an empty builder.
      if (!hasValues()) {
        return null;
      } else {
        return build().toString();
      }
    }
  }

  public final double minX;
  public final double minY;
  public final double maxX;
  public final double maxY;

  /**
   * topLeft supplies the minimum coordinates and bottomRight the maximum ones.
   */
  public BoundingBox(Point2d topLeft, Point2d bottomRight) {
    this.minX = topLeft.xCoord;
    this.maxX = bottomRight.xCoord;
    this.maxY = bottomRight.yCoord;
    this.minY = topLeft.yCoord;
  }

  public BoundingBox(double minX, double minY, double maxX, double maxY) {
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
  }

  public boolean contains(Point2d p) {
    // Edges count as inside; a NaN in p or in the box makes the test false.
    return p.xCoord >= minX && p.xCoord <= maxX && p.yCoord >= minY && p.yCoord <= maxY;
  }

  @Override
  public String toString() {
    return "{" + minX + "," + minY + "  " + maxX + "," + maxY + "}";
  }

  public double getMinX() {
    return minX;
  }

  public double getMaxX() {
    return maxX;
  }

  public double getMaxY() {
    return maxY;
  }

  public double getMinY() {
    return minY;
  }

  public double getWidth() {
    return maxX - minX;
  }

  public double getHeight() {
    return maxY - minY;
  }

  public double getArea() {
    return getWidth() * getHeight();
  }

  public Point2d getCenter() {
    // Example: (0,0,4,2) has center (2,1).
    return new Point2d((maxX + minX) / 2, (maxY + minY) / 2);
  }

  public Point2d getMinCorner() {
    return new Point2d(minX, minY);
  }

  public Point2d getMaxCorner() {
    return new Point2d(maxX, maxY);
  }

  public Point2d randomPoint(Random rand) {
    // nextDouble() is in [0,1), so points fall inside the box but never exactly on the max edges.
    final double x = minX + getWidth() * rand.nextDouble();
    final double y = minY + getHeight() * rand.nextDouble();
    return new Point2d(x, y);
  }

  /** @deprecated Use {@link BoundingBoxBuilder}. */
  @Deprecated
  public static BoundingBox intersect(BoundingBox a, BoundingBox b) {
    // A null a gives null; a null b clears the builder, so the result is null too, as it is for
    // any empty overlap.
    return a == null ? null : BoundingBoxBuilder.of(a).intersect(b).build();
  }

  public BoundingBox expand(double margin) {
    // Goes through the builder, so it throws IllegalStateException under the same isValid() rule.
    return BoundingBoxBuilder.of(this).expand(margin).build();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long temp;
    // doubleToLongBits makes NaNs hash alike and separates 0.0 from -0.0, matching the bitwise
    // comparisons in equals.
    temp = Double.doubleToLongBits(minY);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(minX);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(maxX);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(maxY);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    BoundingBox other = (BoundingBox) obj;
    // Bitwise comparison: NaN equals NaN here, while 0.0 and -0.0 differ.
    if (Double.doubleToLongBits(minY) != Double.doubleToLongBits(other.minY)) {
      return false;
    }
    if (Double.doubleToLongBits(minX) != Double.doubleToLongBits(other.minX)) {
      return false;
    }
    if (Double.doubleToLongBits(maxX) != Double.doubleToLongBits(other.maxX)) {
      return false;
    }
    if (Double.doubleToLongBits(maxY) != Double.doubleToLongBits(other.maxY)) {
      return false;
    }
    return true;
  }
}
