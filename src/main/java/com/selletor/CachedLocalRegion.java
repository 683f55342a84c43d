/*
 * Memoizes describe() for one selection. The stored result is reused only while the same Selection
 * object, compared by reference, is passed again; any other selection recomputes and replaces it.
 */
package com.selletor;

/** A LocalJointRssiRegion that caches the result of the last describe() call. */
public class CachedLocalRegion extends LocalJointRssiRegion {
  private RegionLookupResult cachedResult;
  private MeasurementSelector.Selection lastKey;

  public CachedLocalRegion(JointRssiMap jointRssiMap) {
    super(jointRssiMap.coordinateFrame, jointRssiMap.deprecatedBottomLeft,
        jointRssiMap.deprecatedTopRight, jointRssiMap.globalDbm);
  }

  @Override
  public RegionLookupResult describe(MeasurementSelector.Selection selection) {
    if (lastKey != selection) {
      cachedResult = super.describe(selection);
      lastKey = selection;
    }
    return cachedResult;
  }
}
