/*
 * Forwards input events to a DrawableGroup only when their points belong to the MapContext's
 * current frame, compared by identity. A movement event whose start or end point is in another
 * frame is dropped with a warning and reported as unhandled. Rotation and point events from
 * another frame throw IllegalArgumentException instead.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions;
public class MapTouchFilter implements InputHandler {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    private final MapContext mapContext;
    private final DrawableGroup delegate;

    public MapTouchFilter(MapContext mapContext, DrawableGroup delegate) {
        this.mapContext = mapContext;
        this.delegate = delegate;
    }
    
    private boolean isSameFrame(MovementEvent event) {
        return (event.from.owner() == mapContext.frame) &&
               (event.to.owner() == mapContext.frame);
    }
    
    @Override
    public boolean handlePress(MovementEvent event) {
        // The frame can change between two motion events while the map switches location or floor,
        // so such an event is dropped and false is returned.
        if (!isSameFrame(event)) {
            log.warn("Coordinate frame changed between two " +
                "consecutive motion events.  Usually this occurs because... " +
                "MapView touch-scroll while still loading/switching between " +
                "locations/floors. We'll drop the event for now. " +
                "Usually the reason this happens is {@code " +
                    "LocalCoordinateFrame.onScreenCoordinateFrame(" +
                        "new Universal2d(0,0), 1.0, 0, 0, " +
                        "DEFAULT_FLOORPLAN_ORIENTATION);" +
                "} upon construction"
            );
            return false;
        }
        return delegate.handlePress(event);
    }

    @Override
    public boolean handleRelease(RotationEvent event) {
        // Unlike movement events, a mismatched frame here fails at once instead of being dropped.
        Preconditions.checkArgument(
            (event.point.owner() == mapContext.frame),
            "Don't mix more coordinate frames than necessary. " +
            "zoomCameraFrame operates using on-screen pixel coordinates."
        );
        return delegate.handleRelease(event);
    }

    @Override
    public boolean handleClick(PointEvent event) {
        Preconditions.checkArgument(
            (event.point.owner() == mapContext.frame),
            "Don't mix more coordinate frames than necessary"
        );
        return delegate.handleClick(event);
    }


}
