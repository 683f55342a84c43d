/*
 * A WifiLocalizer that also passes every sample to a MapBuilder2 and exposes that builder's
 * cellSource as its cells. Initialization copies the builder of an anchor that has a landmark. An
 * anchor without a landmark sets up a template and then throws.
 */
package com.selletor;

public final class ScanMap extends WifiLocalizer {

    private final MapBuilder2 mapBuilder = new MapBuilder2();

    public ScanMap() {
    }

    public ScanMap(ScanMap that) {
        super(that);
        mapBuilder.copyFrom(that.mapBuilder);
    }

    @Override
    protected void addSample(long key, SurveyPoint scanPoint) {
        super.addSample(key, scanPoint);
        mapBuilder.addScan(key, scanPoint);
    }

    public void initialize(MapMatchResult.Anchor anchor, BoundingBox defaultBounds) {
        if (!anchor.hasLandmark()) {
            mapBuilder.initializeFromTemplate(defaultBounds, anchor.pose);
            throw new UnsupportedOperationException("This is no longer supported as of EXPERIMENTAL: Fast-initialization mode");
        } else {
            mapBuilder.copyFrom(anchor.landmark);
        }
    }

    public LocationRegion getCells() {
        return mapBuilder.cellSource;
    }
}
