package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Objects;
/** The camera, including pan and rotation. */
public class MapCamera {

    private final MapContext view;
    private Tween rotationAnim;
    private Point2d pendingCenter;
    private Tween panXAnim;
    private Tween panYAnim;
    private boolean autoCenter;
    private final Logger log = LoggerFactory.getLogger(getClass());

    public MapCamera(MapContext view) {
        this.view = view;
        this.autoCenter = true;
    }

    /**
     * Ignored without auto-centre, for NaN, or while rotationAnim is non-null. Subtracts π/2 from
     * the value as given.
     */
    public void onHeading(double angleDegrees) {
        if (autoCenter && !Double.isNaN(angleDegrees)) {
            double boing = ((angleDegrees - Math.PI / 2d));
            if (this.rotationAnim == null) {
                this.animateRotationTo(boing);
            }
        }
    }

    public void recenterIfAuto() {
        if (autoCenter) {
            this.centerOnUser();
        }
    }

    /**
     * Does nothing without an estimate, when the user is on another floor or without a position
     * (the off-map estimate's is NaN). A centre override takes precedence over the user position.
     */
    private void centerOnUser() {
        PoseEstimate pose = this.view.getUserEstimate();
        if (pose == null) return;
        if (!Objects.equal(pose.floorId, view.getFloor())) {
            log.info("Request to center on user ignored. user is on a different floor ({}).  Currently we're showing/in the process of showing {}", pose.floorId, view.getFloor());
        } else {
            Point2d override = this.view.getCenterOverride();
            Point2d center = override == null ? pose.userPosition : override;
            if (!Double.isNaN(center.xCoord) && !Double.isNaN(center.yCoord)) view.getCamera().centerOn(center);
        }
    }

    /**
     * In manual mode, tick first so the origin reflects the running pan. A new target is computed
     * against any still-pending target, so quick successive pans accumulate.
     */
    public void animatePanTo(double x, double y) {
        if (!autoCenter) {
            tick();
        }
        HomogeneousOrthonormalMatrix2d xform = view.getCamera().transform;
        // compute the new target relative to the still pending one, then restore the current origin
        Point2d centerRestoreBuffer = null;
        if (pendingCenter != null) {
            centerRestoreBuffer = xform.origin;
            xform.origin = pendingCenter;
        }

        pendingCenter = view.getCamera().new ScreenCenter(x, y).compute();
        if (centerRestoreBuffer != null) {
            xform.origin = centerRestoreBuffer;
        }

        long now = NanoClock.nanoTime();
        // 67 ms, eased out.
        long duration = 67000000L;
        panXAnim = new Tween(xform.origin.xCoord, pendingCenter.xCoord, now, now + duration, Tween.easeOutQuad());
        panYAnim = new Tween(xform.origin.yCoord, pendingCenter.yCoord, now, now + duration, Tween.easeOutQuad());
    }

    public void animateRotationTo(double rotation) {
        final double PI2 = Math.PI * 2;

        // Both angles are normalised to [0, 2π), then the delta is folded into [-π, π] so the turn
        // takes the short way. Example: from 6.11 to 0.17 gives +0.35, destination 6.46, which may
        // exceed 2π.
        double from = view.getCamera().transform.orientationX % PI2;
        if (from < 0) from += PI2;

        double to = rotation % PI2;
        if (to < 0) to += PI2;

        double rotDelta = to - from;
        if (rotDelta > Math.PI) rotDelta -= PI2;
        if (rotDelta < -Math.PI) rotDelta += PI2;

        double destination = from + rotDelta;
        long now = NanoClock.nanoTime();
        // 250 ms, linear.
        long duration = 250000000L;
        this.rotationAnim = new Tween(from, destination, now, now + duration, Tween.linear());
    }

    /**
     * Enabling recenters immediately.
     */
    public void setAutoCenter(boolean autoCenter) {
        this.autoCenter = autoCenter;
        this.recenterIfAuto();
    }

    public boolean isAutoCenter() {
        return autoCenter;
    }

    /**
     * A rotation tween is applied until it ends, in either mode. Auto mode snaps to the user and
     * ignores pans. Manual mode follows the tweens until the X tween ends, then clears both along
     * with the pending target.
     */
    public void tick() {
        if (rotationAnim != null) {
            long rotNow = NanoClock.nanoTime();
            view.getCamera().transform.orientationX = rotationAnim.interpolate(rotNow);
            if (rotNow > rotationAnim.endTime) {
                rotationAnim = null;
            }
        }
        if (autoCenter) {
            this.centerOnUser();
        } else if (panXAnim != null && panYAnim != null) {
            HomogeneousOrthonormalMatrix2d xform = view.getCamera().transform;
            long now = NanoClock.nanoTime();
            xform.origin.xCoord = panXAnim.interpolate(now);
            xform.origin.yCoord = panYAnim.interpolate(now);
            if (now > panXAnim.endTime) {
                panXAnim = panYAnim = null;
                pendingCenter = null;
            }
        }
    }

    /**
     * Auto-centre goes off first so the next tick does not snap back to the user.
     */
    public void centerOn(Point2d point) {
        this.autoCenter = false;
        this.view.getCamera().centerOn(point);
    }
}
