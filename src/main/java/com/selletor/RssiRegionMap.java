/*
 * Holds one access point's per-cell RSSI mode and certainty over a grid window and scores points
 * against them. The constructor fixes the grid dimensions, either from explicit rows and cols or
 * from debug boundaries. It then fills the means and variances arrays from float lists or from
 * packed quantized shorts. score() turns a point or grid index into a cell index and copies that
 * cell's values into the output.
 */
package com.selletor;

public class RssiRegionMap implements ObservationScorer {

  private final GridIndexer.GridWindow rssiGrid;
  private final LocalFrame.Local2d gridPoint;
  private final LocalFrame.Index2d gridIndex;

  /** per-cell mean in dBm. */
  private final float[] means;

  /** per-cell certainty. */
  private final float[] variances;

  public RssiRegionMap(ApRssiMap apRssiMap) {

    final LocalFrame.ArrayDims dims = new LocalFrame.ArrayDims();
    if (apRssiMap.isColsSet() && apRssiMap.isRowsSet()) {
      dims.rows = apRssiMap.rows;
      dims.cols = apRssiMap.cols;
      gridPoint = null;
      gridIndex = null;
    } else {
      dims.rows = apRssiMap.debugBoundaries.rows;
      dims.cols = apRssiMap.debugBoundaries.cols;
      final LocalFrame frame = LocalFrame.fromReference(apRssiMap.debugBoundaries);
      gridPoint = frame.new Local2d(Double.NaN, Double.NaN);
      gridIndex = frame.new Index2d(-1, -1);
    }

    rssiGrid = new GridIndexer.GridWindow(apRssiMap.xIdxOffset, apRssiMap.yIdxOffset, dims);
    means = new float[dims.cellCount()];
    variances = new float[dims.cellCount()];

    // Float data wins when both forms are present; with neither, construction fails.
    if (apRssiMap.rayleighModeDbmCount() != 0) {
      loadFloats(apRssiMap);
    } else if (apRssiMap.cellModeAndCertaintyCount() != 0) {
      loadQuantized(apRssiMap);
    } else {
      throw new RuntimeException(
          "Data missing from apRssiMap.getRayleighModeDbmSize and from cellModeAndCertainty");
    }
  }

  /** Unpacks the quantized mode and certainty that share each {@code short} of the buffer. */
  private void loadQuantized(ApRssiMap apRssiMap) {
    final int cellCount = rssiGrid.dims.cellCount();
    if (apRssiMap.cellModeAndCertaintyCount() != cellCount) {
      throw new RuntimeException(
          "Please check the thrift data being loaded. "
              + "The rows * cols doesn't add up when compared to how much data it contains.");
    }
    final FixedPointCodec modeCodec = new FixedPointCodec(apRssiMap.modeFixedPointSpec);
    final FixedPointCodec certaintyCodec = new FixedPointCodec(apRssiMap.certaintyFixedPointSpec);
    // scModeShifter masks the low certainty bits and scCertaintyMask masks the mode width, so each
    // short carries the mode above the certainty.
    final int scModeShifter = (1 << certaintyCodec.getHelper().bits) - 1;
    final int scCertaintyMask = (1 << modeCodec.getHelper().bits) - 1;
    for (int i = 0; i < cellCount; ++i) {
      short v = apRssiMap.cellModeAndCertainty.get(i);
      // Example with 6 certainty bits and 10 mode bits: v = (short) 0x8001 widens to 0xFFFF8001;
      // shifting by 6 and masking with 0x3FF leaves mode 512, and v & 0x3F leaves certainty 1,
      // each then decoded by its codec.
      short mode = (short) ((v >>> certaintyCodec.getHelper().bits) & scCertaintyMask);
      means[i] = (float) modeCodec.decode(mode);
      variances[i] = (float) certaintyCodec.decode(v & scModeShifter);
    }
  }

  private void loadFloats(ApRssiMap apRssiMap) {
    final int cellCount = rssiGrid.dims.cellCount();
    // Every list that is present must match rows * cols.
    if (
        (apRssiMap.cellCertainty != null && cellCount != apRssiMap.cellCertainty.size())
            || (apRssiMap.rayleighModeDbm != null && cellCount != apRssiMap.rayleighModeDbm.size())
            || (apRssiMap.riceSignalDbm != null && cellCount != apRssiMap.riceSignalDbm.size())) {
      throw new RuntimeException(
          "Please check the thrift data being loaded for mac "
              + apRssiMap.macAddress
              + ". The rows * cols doesn't add up when compared to how much data it contains.");
    }

    for (int i = 0; i < cellCount; ++i) {
      means[i] = apRssiMap.rayleighModeDbm.get(i).floatValue();
    }
    if (apRssiMap.cellCertainty != null) {
      for (int i = 0; i < cellCount; ++i) {
        variances[i] = apRssiMap.cellCertainty.get(i).floatValue();
      }
    } else {
      // Without certainties every cell gets 1, so every cell can score.
      java.util.Arrays.fill(variances, 1f);
    }
  }

  @Override
  public boolean score(final GridIndexer.ObservationPoint user, final RssiMapCell observation) {
    final int val;
    if (user.location != null) {
      gridPoint.setFromPoint(user.location);
      gridIndex.setFrom(gridPoint);
      val = gridIndex.indexIn(rssiGrid.dims);
    } else {
      val = rssiGrid.cellIndexOf(user.gridIndex);
    }
    return scoreCell(val, observation);
  }

  private boolean scoreCell(final int cellIndex, final RssiMapCell observation) {
    // -1 means the point maps to no cell of this window.
    if (cellIndex == -1) {
      return false;
    }

    observation.cellCertainty = variances == null ? 1 : variances[cellIndex];
    // Rejects zero, negative and NaN certainty; the certainty is still written to the output, but
    // the mode is not.
    if (!(observation.cellCertainty > 0)) {
      // Special for 0 certainty, bail out
      return false;
    }
    observation.rayleighModeDbm = means[cellIndex];
    return true;
  }
}
