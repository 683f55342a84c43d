/*
 * Owns the map's drawables and drives them once per frame. The MapContext setters mostly record
 * state (floor, user estimate, markers, route, pin, particles). drawFrame then adopts the chosen
 * floor, polls floor loads, advances animations, camera and smoothing, and draws the floor group
 * under the frame's transform and the screen items in raw pixels. Floor plans load asynchronously:
 * showFloorplan either hands a plan to FloorplanLayer or keeps the pending future, which drawFrame
 * checks each frame. Every resize replaces the frame and the Camera.
 */
package com.selletor;

import android.opengl.Matrix;
import com.google.common.base.Objects;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import javax.microedition.khronos.opengles.GL10;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The map scene: the floorplan, the regions, the blue dot, the other users, the route and the
 * particles in floor coordinates; the pin, the loading spinner and the follow button in the view's
 * pixels. Everything but the constructor and the selection of a location runs on the GL thread.
 */
public class MapController extends MapContext {
  private static final Color BACKGROUND = new Color(0.9f, 0.9f, 0.9f, 1f);

  private final Logger log = LoggerFactory.getLogger(getClass());
  private final LocationLoader loader;
  private final StatusListener statusListener;
  private final FloorManager floorManager;
  private final RegionOverlay regionOverlay;
  private final String name;
  private final EventBus eventBus = new EventBus();
  private final MapCamera mapCamera;
  private final FloorplanLayer floorplanLayer;
  private final BlueDotMarker blueDot;
  private final PositionSmoother smoother = new PositionSmoother();
  private final RoutePathLayer particleLayer = new RoutePathLayer();
  private final LocationMarker pin = new LocationMarker();
  /**
   * Other users' dots keyed by user id, rebuilt from scratch by setMarkers.
   */
  private final Map<String, BlueDotMarker> markers = new HashMap<String, BlueDotMarker>();
  /**
   * floorGroup draws in floor coordinates, screenGroup in view pixels, and inputGroup receives
   * touches. regionOverlay and the toggle button each sit in a drawing group and in inputGroup.
   */
  private final DrawableGroup floorGroup = new DrawableGroup(null);
  private final DrawableGroup screenGroup = new DrawableGroup(null);
  private final DrawableGroup inputGroup = new DrawableGroup(null);
  private final Overlay overlay = new Overlay();
  private Camera camera;
  private RouteSegmentsRenderer route;
  private LoadingSpinner spinner;
  private ToggleButton2 toggleButton;
  private PoseEstimate userEstimate;
  private Point2d centerOverride;
  private String floorId;
  private ListenableFuture<? extends FloorEnvironment> floorLoad;
  /**
   * Written by the loader thread in chooseInitialFloor and read on the GL thread in drawFrame,
   * hence volatile.
   */
  private volatile String chosenFloor;
  private boolean pinSet;
  /**
   * Set once the first floorplan has fitted the view, so later plans keep the current zoom and
   * position.
   */
  private boolean fitted;
  private boolean suspended;
  /**
   * Start at 1 so divisions by the view size are defined before the first resize.
   */
  private int width = 1;
  private int height = 1;
  /**
   * Zero until the first frame; drawFrame then passes a zero elapsed time to the animations.
   */
  private long lastFrameNanos;

  /** Centres the view on a floor point: the point a region search or the app asks to show. */
  public final class Overlay {
    public void apply(Point2d point) {
      centerOverride = point;
      mapCamera.centerOn(point);
      if (toggleButton != null) {
        // Only the button's checked state is cleared here; mapCamera's auto-centre flag is not
        // changed by this method.
        toggleButton.setChecked(false);
      }
    }
  }

  public MapController(LocationLoader loader, StatusListener statusListener,
      FloorManager floorManager, RegionOverlay regionOverlay, String name, TaskExecutor executor) {
    this.loader = loader;
    this.statusListener = statusListener;
    this.floorManager = floorManager;
    this.regionOverlay = regionOverlay;
    this.name = name;
    // Placeholder frame at the floor origin, at 0.05 units per pixel and 1 by 1 pixels; resize
    // rebuilds it with the real size.
    this.frame = LocalFrame.ofOrigin(new Point2d(0, 0), 0.05, width, height, 0);
    // Camera copies frame.frame when it is built, so it must come after the frame exists.
    this.camera = new Camera();
    this.mapCamera = new MapCamera(this);
    this.floorplanLayer = new FloorplanLayer(loader);
    this.blueDot = BlueDotMarker.create(loader, name);
    floorGroup.addChild(floorplanLayer);
    floorGroup.addChild(regionOverlay);
    floorGroup.addChild(particleLayer);
    inputGroup.addChild(regionOverlay);
    inputGroup.addListener(new MapEventAdapter() {
      @Override
      public void onMovement(MovementEvent event) {
        setRecentering(false);
        // A drag turns following off and pans by the negated drag deltas.
        mapCamera.animatePanTo(-event.getDeltaX(), -event.getDeltaY());
      }

      @Override
      public void onRotation(RotationEvent event) {
        // Only positive values scale, so a zero angle never divides. The frame gets unitLength /
        // angle about the event point, for example 0.05 / 2 = 0.025.
        if (event.angle > 0) {
          frame.scale(frame.frame.unitLength / event.angle, event.point);
        }
      }
    });
    this.inputHandler = new MapTouchFilter(this, inputGroup);
    // Registering subscribes onPoint to the PointEvents posted on this bus.
    eventBus.register(this);
  }

  /** Taps that the view posts go to the map's input. */
  @Subscribe
  public void onPoint(PointEvent event) {
    // Only taps made against the current frame are handled; events tied to a frame that resize has
    // replaced are dropped.
    if (event.point.owner() == frame) {
      inputHandler.handleClick(event);
    }
  }

  public LocalFrame getFrame() {
    return frame;
  }

  public EventBus getEventBus() {
    return eventBus;
  }

  public Overlay getOverlay() {
    return overlay;
  }

  /** Shows the location's floor until the first position arrives. */
  public void selectLocation(String locationId) {
    chooseInitialFloor(LocalizerStarter.forLocation(locationId));
  }

  /** Shows a floor of the group until the first position arrives. */
  public void selectLocationGroup(String groupId) {
    chooseInitialFloor(LocalizerStarter.forLocationGroup(groupId));
  }

  private void chooseInitialFloor(final LocalizerStarter starter) {
    // Runs on the loader's executor. The first key of the location map, in that map's iteration
    // order, becomes the floor drawFrame shows; an empty map leaves the choice unset.
    loader.submit("map-initial-floor", new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        Map<String, FloorConfiguration> floors = starter.load(loader).locationMap();
        if (!floors.isEmpty()) {
          chosenFloor = floors.keySet().iterator().next();
        }
        return null;
      }
    });
  }

  public void setAssetProvider(AssetProvider provider) {
    // The old spinner is released before it is replaced. The new one is not added to screenGroup,
    // because drawFrame draws it itself.
    if (spinner != null) {
      screenGroup.removeChild(spinner);
      spinner.release();
    }
    spinner = new LoadingSpinner(provider);
    spinner.resize(width, height);
  }

  /** Shows the follow-me button (null hides it); it turns following the user on and off. */
  public void setToggleButton(ToggleButton2 button) {
    if (toggleButton != null) {
      screenGroup.removeChild(toggleButton);
      inputGroup.removeChild(toggleButton);
    }
    toggleButton = button;
    if (button != null) {
      button.resize(width, height);
      // Starts checked when the camera already follows the user.
      button.setChecked(mapCamera.isAutoCenter());
      button.addListener(new MapEventAdapter() {
        @Override
        public void onPoint(PointEvent event) {
          // Reads the toggleButton field rather than button, so the listener acts on whichever
          // button is current.
          if (toggleButton != null) {
            // Checking the button drops any centre override before auto-centring turns on;
            // unchecking it only turns auto-centring off.
            if (toggleButton.isChecked()) {
              centerOverride = null;
            }
            mapCamera.setAutoCenter(toggleButton.isChecked());
          }
        }
      });
      screenGroup.addChild(button);
      inputGroup.addChild(button);
    }
  }

  public void initGl() {
    // ServiceRegistry.senary becomes the context that every drawable reads through GlState.
    GlState.setContext(ServiceRegistry.senary);
    GlContext gl = GlState.getContext();
    if (gl != null) {
      gl.glEnable(GL10.GL_TEXTURE_2D);
      gl.glEnable(GL10.GL_BLEND);
      // Standard alpha blending: each pixel becomes the source times its alpha plus the
      // destination times one minus that alpha.
      gl.blendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
  }

  /** Keeps the floor point in the centre of the view and the scale, on a view of the new size. */
  public void resize(int width, int height) {
    // Clamped to 1 so a zero-sized surface cannot give fitTo a zero divisor or the projection an
    // empty range.
    this.width = Math.max(width, 1);
    this.height = Math.max(height, 1);
    GlState.setContext(ServiceRegistry.senary);
    // Reads the floor point at the current centre before frame is replaced; the new frame reuses
    // it with the old unitLength and orientationX.
    Point2d center = frame.center().toFrame();
    HomogeneousOrthonormalMatrix2d t = frame.frame;
    frame = LocalFrame.ofOrigin(center, t.unitLength, this.width, this.height, t.orientationX);
    // A new Camera is needed because the old one still holds the previous frame's transform.
    camera = new Camera();
    inputGroup.setBounds(new BoundingBox(0, 0, this.width, this.height));
    floorGroup.resize(this.width, this.height);
    screenGroup.resize(this.width, this.height);
    if (spinner != null) {
      spinner.resize(this.width, this.height);
    }
    GlContext gl = GlState.getContext();
    if (gl != null) {
      gl.viewport(0, 0, this.width, this.height);
    }
  }

  public void requestRender() {
    // The surface renders continuously; each frame draws the latest state.
  }

  public void drawFrame() {
    GlContext gl = GlState.getContext();
    // With no context, or while suspended, nothing advances, including animations and the camera.
    if (gl == null || suspended) {
      return;
    }
    long now = NanoClock.nanoTime();
    // The loader's choice is adopted only while no floor is set, so a floor already set is never
    // overridden.
    if (floorId == null && chosenFloor != null) {
      setFloor(chosenFloor);
    }
    // A pending floor load that has finished makes showFloorplan try again now that the floor has
    // loaded.
    if (floorLoad != null && floorLoad.isDone()) {
      floorLoad = null;
      showFloorplan();
    }
    // Elapsed time is 0 on the first frame and afterwards the nanoseconds since the previous
    // frame, about 16,666,667 at 60 frames a second.
    regionOverlay.updateAnimations(now, lastFrameNanos == 0 ? 0 : now - lastFrameNanos);
    lastFrameNanos = now;
    mapCamera.tick();
    smoother.update(now);
    blueDot.update(smoother);
    if (userEstimate != null) {
      blueDot.setHeading(userEstimate.userHeading);
    }

    gl.clear(BACKGROUND.red, BACKGROUND.green, BACKGROUND.blue, BACKGROUND.alpha);
    float[] projection = new float[16];
    // Orthographic projection with (0, 0) at the bottom-left and y up; a 480 by 800 view maps x
    // over 0 to 480 and y over 0 to 800.
    Matrix.orthoM(projection, 0, 0, width, 0, height, -1, 1);
    gl.matrixMode(GL10.GL_PROJECTION);
    gl.loadMatrix(projection, 0);
    gl.matrixMode(GL10.GL_MODELVIEW);
    float[] identity = new float[16];
    Matrix.setIdentityM(identity, 0);
    gl.loadMatrix(identity, 0);

    gl.pushMatrix();
    // Pixels are the frame's local coordinates, whose first pixel centre is at 0.
    gl.translate(0.5f, 0.5f, 0);
    // Floor items are drawn in floor coordinates mapped through the frame's transform.
    gl.multMatrix(DrawableGroup.toMatrix(frame.frame), 0);
    floorGroup.draw(gl);
    // Each marker, the route and the blue dot get their own push and pop, so any transform one
    // applies does not carry over to the next.
    for (BlueDotMarker marker : markers.values()) {
      gl.pushMatrix();
      marker.draw(gl);
      gl.popMatrix();
    }
    if (route != null) {
      gl.pushMatrix();
      route.draw(gl);
      gl.popMatrix();
    }
    // The user's dot is drawn only on a real floor that is the same as the estimate's floor.
    if (!StaticFloorEnvironment.isOffMapName(floorId) && userEstimate != null
        && Objects.equal(userEstimate.floorId, floorId)) {
      gl.pushMatrix();
      blueDot.draw(gl);
      gl.popMatrix();
    }
    gl.popMatrix();

    // Back to identity so the pin, the screen group and the spinner draw in raw view pixels.
    gl.loadMatrix(identity, 0);
    if (pinSet) {
      gl.pushMatrix();
      pin.draw(gl);
      gl.popMatrix();
    }
    screenGroup.draw(gl);
    // The spinner is shown only while a floorplan is still pending.
    if (spinner != null && floorplanLayer.hasPendingFloorplan()) {
      spinner.advanceFrame(now, lastFrameNanos);
      gl.pushMatrix();
      spinner.draw(gl);
      gl.popMatrix();
    }
  }

  @Override
  public Camera getCamera() {
    return camera;
  }

  @Override
  public Point2d getCenterOverride() {
    return centerOverride;
  }

  @Override
  public String getFloor() {
    return floorId;
  }

  @Override
  public PoseEstimate getUserEstimate() {
    return userEstimate;
  }

  @Override
  public boolean isShowingFloor() {
    return floorId != null;
  }

  /** Forgets the floor shown; what is drawn stays until another floor is set. */
  @Override
  public void clearFloor() {
    floorId = null;
  }

  @Override
  public void setFloor(String floorId) {
    // Null and off-map ids are compared too, so moving from null to a floor counts as a change.
    boolean changed = !Objects.equal(floorId, this.floorId);
    this.floorId = floorId;
    // Off-map floors are recorded but load nothing.
    if (StaticFloorEnvironment.isOffMapName(floorId)) {
      return;
    }
    PlanogramData target = floorplanLayer.getTargetFloor();
    // The overlay and the plan are refreshed on a floor change, or when no plan has been targeted
    // yet, so a repeated call with the same floor retries in that case.
    if (changed || target == null) {
      regionOverlay.setMapName(floorId);
      showFloorplan();
    }
  }

  /** Starts loading the current floor's plan, or waits for the floor to load first. */
  private void showFloorplan() {
    if (StaticFloorEnvironment.isOffMapName(floorId)) {
      return;
    }
    // A loaded floor without a planogram is not ready yet. Its future is kept, and drawFrame calls
    // back here once that future completes.
    PlanogramData plan = floorManager.getLoadedFloor(floorId).getPlanogram();
    if (plan == null) {
      floorLoad = floorManager.getFloor(floorId);
      return;
    }
    PlanogramData target = floorplanLayer.getTargetFloor();
    // Skips setFloorplan when the layer already targets a plan with the same id, so the same plan
    // is not loaded again.
    if (target == null || !Objects.equal(target.id, plan.id)) {
      floorplanLayer.setFloorplan(plan, new Callback() {
        @Override
        public void handle(PlanogramData model, LocalFrame transform) {
          statusListener.onStatus(model.id, true);
          // Only the first plan shown fits the view; later plans keep the current zoom and
          // position.
          if (!fitted) {
            fitted = true;
            fitTo(transform.size());
          }
        }
      });
    }
  }

  /** Centres the view on the box, at the scale that shows all of it. */
  private void fitTo(BoundingBox box) {
    // World units per pixel that fit both sides: a 40 by 20 box in a 400 by 400 view gives
    // max(0.1, 0.05) = 0.1.
    double unit = Math.max(box.getWidth() / width, box.getHeight() / height);
    // An empty box gives 0 and leaves the scale alone, but the view is still centred on the box.
    if (unit > 0) {
      frame.scale(unit, frame.center());
    }
    frame.translate(box.getCenter());
  }

  @Override
  public void refresh() {
    regionOverlay.setMapName(floorId);
  }

  @Override
  public void resume() {
    suspended = false;
  }

  @Override
  public void suspend() {
    suspended = true;
  }

  /** The other users on the shown floor, each a small dot labelled with its id. */
  @Override
  public void setMarkers(List<UserWebPosition> positions) {
    // Positions without coordinates, on another floor or under this user's own name are skipped,
    // and for a repeated id the last one wins.
    markers.clear();
    for (UserWebPosition position : positions) {
      if (position.position != null && Objects.equal(position.floorId, floorId)
          && !Objects.equal(position.id, name)) {
        BlueDotMarker marker = BlueDotMarker.createScaled(loader, position.id, 1);
        marker.setLocationAndScale(position.position, 1.0);
        markers.put(position.id, marker);
      }
    }
  }

  @Override
  public void setPathPoints(Iterable<Point2d> points) {
    // Null removes the route.
    route = points == null ? null : new RouteSegmentsRenderer(points);
  }

  @Override
  public void setPoint(LocalFrame.Local2d point) {
    pin.setPosition(point);
    // Once set, the pin is drawn in every later frame; nothing in this class clears it.
    pinSet = true;
  }

  @Override
  public void setRecentering(boolean recentering) {
    // Keeps the button's check in step with the camera's flag.
    mapCamera.setAutoCenter(recentering);
    if (toggleButton != null) {
      toggleButton.setChecked(recentering);
    }
  }

  @Override
  public void setUserPosition(PoseEstimate estimate) {
    userEstimate = estimate;
    // The smoother gets the floor currently active in the layer, and the camera then recentres
    // only if auto-centring is on.
    smoother.setSource(estimate, floorplanLayer.getActiveFloor());
    mapCamera.recenterIfAuto();
  }

  @Override
  public void updatePoses(PoseParticle[] particles) {
    // Particles are filtered by the floor shown at the time of this call.
    particleLayer.setPointsForFloor(particles, floorId);
  }
}
