package com.selletor;
import com.google.common.base.Preconditions;
/** Given an observed sample, what index or indices of the LocalFrame's array of cells does
 * it correspond to?
 */
public final class GridIndexer {
  public final GridWindow window;
  private final LocalFrame grid;
  private final ObservationPoint locator;
  /**
   * weightedCells returns this same array each call. Results are overwritten by the next call and
   * must be copied if kept.
   */
  private final WeightedCell[] cellBuffer;

  public static final class ObservationPoint {
    /** Last location set on this point. */
    public final LocalFrame.Local2d coordinate;
    /** Grid index of the last location set on this point. */
    public final LocalFrame.Index2d gridIndex;

    @Deprecated
    public Point2d location;

    public ObservationPoint(LocalFrame grid) {
      // NaN coordinates and index (-1,-1) mean no location has been set yet.
      coordinate = grid.new Local2d(Double.NaN, Double.NaN);
      gridIndex = grid.new Index2d(-1, -1);
    }

    @Deprecated
    public ObservationPoint(Point2d inRange) {
      this.location = inRange;
      this.gridIndex = null;
      this.coordinate = null;
    }

    public void setLocation(Point2d t) {
      // The coordinate is set first because the grid index is derived from it.
      coordinate.setFromPoint(t);
      gridIndex.setFrom(coordinate);
    }

    @Override
    public String toString() {
      return " --> L " + coordinate + " --> I " + gridIndex;
    }
  }

  public static final class WeightedCell {
    public int cellIndex = -1;
    public double weight = 0;
  }

  private static void assertOrdered(LocalFrame.Index2d minIdx, LocalFrame.Index2d maxIdx) {
    Preconditions.checkState(
        maxIdx.horz >= minIdx.horz && maxIdx.vert >= minIdx.vert,
        "I'm assuming "
        + "idxOffset is the new (0,0) but this is only true if the " +
            "rssiCoordinateFrame is right-handed. Please no funny business.");
  }

  public GridIndexer(LocalFrame grid, BoundingBox indexBounds) {
    this.grid = grid;
    LocalFrame.Index2d minIdx = grid.new Local2d(indexBounds.getMinCorner()).toIndex();
    LocalFrame.Index2d maxIdx = grid.new Local2d(indexBounds.getMaxCorner()).toIndex();

    double sign = 1.0 /* right-handed frames only, see check above */;
    LocalFrame.ArrayDims fullGrid = LocalFrame.ArrayDims.dimsFor(grid.size(), sign);

    // Clamp both corners to the full grid.
    minIdx.horz = Math.max(minIdx.horz, 0);
    minIdx.vert = Math.max(minIdx.vert, 0);
    // For a 10-column grid, a max column of 12 is clamped to 9.
    maxIdx.horz = Math.min(maxIdx.horz, fullGrid.cols - 1);
    maxIdx.vert = Math.min(maxIdx.vert, fullGrid.rows - 1);
    // Fails when the bounds lie wholly outside the grid, because clamping then leaves min beyond
    // max.
    assertOrdered(minIdx, maxIdx);

    LocalFrame.ArrayDims innerGrid = new LocalFrame.ArrayDims();
    // Both corners are inclusive, so add +1.
    innerGrid.rows = (maxIdx.vert - minIdx.vert) + 1;
    // Min index (2,3) and max (5,3) give 4 columns and 1 row.
    innerGrid.cols = (maxIdx.horz - minIdx.horz) + 1;

    this.window = new GridWindow(minIdx.horz, minIdx.vert, innerGrid);
    locator = new ObservationPoint(grid);
    // Four cells, one for each corner of the 2x2 bilinear neighbourhood.
    cellBuffer = new WeightedCell[4];
    for (int i = 0; i < cellBuffer.length; ++i) {
      cellBuffer[i] = new WeightedCell();
    }
  }

  /**
   * @param l a location in 'world' coordinates.
   */
  public int indexOf(Point2d l) {
    locator.setLocation(l);
    // Callers treat -1 as a location outside the window.
    return window.cellIndexOf(locator.gridIndex);
  }

  /**
   * @param l a location in 'world' coordinates.
   * @return an array of four cells and associated lerp weights for
   *   a location. Only the four cells around the floor of l are included.
   */
  public WeightedCell[] weightedCells(Point2d l) {
    locator.setLocation(l);
    return window.computeWeights(locator.coordinate, cellBuffer);
  }

  @SuppressWarnings("boxing")
  public LazyValue<String> describe(final Point2d point2d) {
    return LazyValue.commandOf("", new Object[] {" U ", point2d, locator, ":", window.dims, " inside", grid});
  }

  /** A rectangular window of the full grid, starting at (originX, originY). */
  public static final class GridWindow {
    public final int originX;
    public final int originY;
    public final LocalFrame.ArrayDims dims;

    /**
     * @param curRegionOriginX is in units of region columns
     * @param curRegionOriginY in units of region rows
     * @param newRegionOrigin dimensions of the window.
     */
    public GridWindow(
        int curRegionOriginX, int curRegionOriginY, LocalFrame.ArrayDims newRegionOrigin) {
      this.originX = curRegionOriginX;
      this.originY = curRegionOriginY;
      this.dims = newRegionOrigin;
      // A window always has at least one row and one column.
      if ((dims.cols == 0) || (dims.rows == 0)) {
        throw new RuntimeException(
            "Malformed inner grid cells! What's going on here?");
      }
    }

    /** @return the offset of indexFrom2d within the window. */
    public int cellIndexOf(LocalFrame.Index2d indexFrom2d) {
      // Converts a full-grid index to one relative to the window origin.
      int xSubRegion = indexFrom2d.horz - originX;
      int ySubRegion = indexFrom2d.vert - originY;
      return dims.indexOf(xSubRegion, ySubRegion);
    }

    /** @param p              coordinates in units of number of cells from
     *                        frame zero.
     * @param cellBuffer     must contain four cells.
     * @return               cellBuffer filled in with the four neighbouring cells
     *    and their bilinear weights. Cells outside the window get weight zero;
     *    the weights sum to 1.
     */
    public WeightedCell[] computeWeights(
        LocalFrame.Local2d p, WeightedCell[] cellBuffer) {
      double xSubRegion = p.x - originX;
      double ySubRegion = p.y - originY;
      int xCornerCell = (int) Math.floor(xSubRegion);
      int yCornerCell = (int) Math.floor(ySubRegion);

      // A corner of -1 is allowed: a point up to one cell before the window still has neighbours
      // inside it. Corners further out, or at or beyond cols or rows, throw.
      if (xCornerCell < -1 || yCornerCell < -1
          || xCornerCell >= dims.cols || yCornerCell >= dims.rows) {
        throw new RuntimeException(
            "Failure during append observation; debug: "
            + xCornerCell + " " + yCornerCell + " " + p + " " + originX + " " + originY);
      }

      double sumWeight = 0;
      int[] xCornerOffsets = {0, 1, 0, 1};
      int[] yCornerOffsets = {0, 0, 1, 1};
      for (int i = 0; i < xCornerOffsets.length; ++i) {
        // The 2x2 block of cells whose top-left is the floor of the point.
        int xCell = xCornerCell + xCornerOffsets[i];
        int yCell = yCornerCell + yCornerOffsets[i];

        double weight;
        double weightComplement;
        if (xCell < 0 || yCell < 0 || xCell >= dims.cols || yCell >= dims.rows) {
          weight = 0;
          weightComplement = 0;
        } else {
          // Example: relative point (2.25, 0.5) has corner (2,0). The weights are 0.375 for (2,0),
          // 0.125 for (3,0), 0.375 for (2,1) and 0.125 for (3,1), summing to 1.
          weight = 1 - Math.abs(xSubRegion - xCell);
          weightComplement = 1 - Math.abs(ySubRegion - yCell);
          weight = weight * weightComplement;
        }
        sumWeight += weight;

        cellBuffer[i].weight = weight;
        // Computed even for cells outside the window, where the index is meaningless. Callers must
        // skip zero-weight entries.
        cellBuffer[i].cellIndex = xCell + yCell * dims.cols;
      }

      // The sum is zero only when all four cells are outside the window. Dividing by it would then
      // give NaN.
      Preconditions.checkState(sumWeight > 0, "Why didn't we fail fast? There "
          + "were no neighbours within the boundaries! Don't we "
          + "auto-compute margins these days?");

      // If some neighbours fall outside, the remaining weights are scaled up so they still sum to
      // 1.
      for (WeightedCell cell : cellBuffer) {
        cell.weight /= sumWeight;
      }

      return cellBuffer;
    }
  }
}
