package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Objects;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MapPresenter {
    private PathRouter trackingSource;
    private BoundingBox trackedUser;
    private String floorKey;
    private Iterable<Point2d> pathPoints;
    private long lastUpdateNanos;

    private final Logger log = LoggerFactory.getLogger(getClass());
    private boolean tracking = false;
    private final RegionOverlay view;
    private final MapContext mapContext;
    private boolean frozen, autoScroll;
    private final HashMap<String, BlueDotMarker> plansByKey;

    public MapPresenter(RegionOverlay view, MapContext mapContext) {
        this.view = view;
        this.mapContext = mapContext;
        this.frozen = false;
        this.autoScroll = true;
        this.plansByKey = new HashMap<>();
    }

    public void suspend() {
        this.mapContext.suspend();
    }

    public void resume() {
        this.mapContext.resume();
    }

    public void setRecentering(boolean b) {
        this.mapContext.setRecentering(b);
    }

    public void refresh() {
        this.mapContext.refresh();
    }

    public void setMarkers(List<UserWebPosition> markers) {
        this.mapContext.setMarkers(markers);
    }

    /**
     * Clears the shown floor when the position is on the map, then sets floor and position.
     */
    public void onLocationUpdate(PoseEstimate rawPosition, PoseParticle[] particles) {
        if (mapContext.isShowingFloor() && !StaticFloorEnvironment.isOffMap(rawPosition)) {
            mapContext.clearFloor();
        }
        mapContext.setFloor(rawPosition.floorId);
        mapContext.setUserPosition(rawPosition);

        long systemTimeNanos = NanoClock.nanoTime();

        // Routes are recomputed at most once per second. A tracked user takes precedence over a
        // floor plan pin. With neither, the previous pathPoints are sent again, possibly null.
        if ((systemTimeNanos - lastUpdateNanos > 1000000000)/*1s*/) {
            lastUpdateNanos = systemTimeNanos;
            if (trackedUser != null) {
                pathPoints = trackingSource.routeWithin(rawPosition.userPosition, trackedUser);
            } else if ((floorKey != null) && plansByKey.containsKey(floorKey)) {
                Point2d endpoint = plansByKey.get(floorKey).getLocation();
                pathPoints = trackingSource.route(rawPosition.userPosition, endpoint);
            }
            mapContext.setPathPoints(pathPoints);
        }

        mapContext.updatePoses(particles);
    }
    
    public void onDragMotion(LocalFrame.Local2d from, LocalFrame.Local2d to, long durationMillis) {
        // Converts the duration to nanoseconds: 16 ms becomes 16,000,000.
        mapContext.inputHandler.handlePress(new MovementEvent(from, to, TimeUnit.NANOSECONDS.convert(durationMillis, TimeUnit.MILLISECONDS)));
    }

    public void onZoom(double zoomFactor, double screenPixelsX, double screenPixelsY) {
        // The screen pixel is mapped into the local frame before the event is built.
        LocalFrame.Local2d centerOfRotation = mapContext.frame.localAt(screenPixelsX, screenPixelsY);
        mapContext.inputHandler.handleRelease(new RotationEvent(centerOfRotation, zoomFactor));
    }

    public void setPoint(LocalFrame.Local2d point) {
        mapContext.setPoint(point);
    }

    public LocalFrame getFrame() {
        return mapContext.frame;
    }

    public void setFloor(String floor) {
        // Acts only on an actual floor change, turning recentering off first.
        if (!Objects.equal(floor, mapContext.getFloor())) {
            mapContext.setRecentering(false);
            mapContext.setFloor(floor);
        }
    }
}
