/*
 * Connects the indoor map's GL rendering to touch, pinch and tap input and to localizer and
 * location updates, so that every change to the MapPresenter and MapController happens on the GL
 * thread. Tasks reach that thread by two routes. postToGlThread puts a task in pendingEvents and
 * requests a render, and each onDrawFrame then queues drainQueue to run all pending tasks. Other
 * work goes straight through queueEvent, as does the executor handed to the controller. The
 * built-in controls wait for the asset future before the focus button is built.
 */
package com.selletor;
import com.google.common.util.concurrent.ListenableFuture; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions;
import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import com.daltato.indoorlocation.IndoorLocationManager;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface view that displays the indoor map and the user's location.
 */

public class MapSurfaceView extends GLSurfaceView
    implements SurfaceHolder.Callback,
    LocationPoster.Listener,
    LocalizerObserver,
    LocalizerObserver.EstimateDetailListener {
  private final MapController controller;
  public MapPresenter presenter;
  private final TouchTracker touchHandler;
  private final ScaleGestureDetector scaleDetector;
  private final GestureDetector tapDetector;
  /**
   * Holds tasks offered from other threads by postToGlThread and polled on the GL thread by
   * drainQueue, which is why it is a concurrent queue.
   */
  private final ConcurrentLinkedQueue<Runnable> pendingEvents = new ConcurrentLinkedQueue<>();
  private final Logger logger = LoggerFactory.getLogger(getClass());
  /**
   * May be null, in which case showControls only logs a warning.
   */
  private final ListenableFuture<AssetProvider> assetsFuture;
  /**
   * Read and written only inside showControlsTask and hideControlsTask, which always run through
   * queueEvent, so the flag stays on the GL thread.
   */
  private boolean controlsShown;

  public MapSurfaceView(
      LocationLoader loader, Context context,
      StatusListener statusListener,
      RegionOverlay regionOverlay, FloorManager floorManager, String name,
      IndoorLocationManager.LocationChoice locationChoice,
      ListenableFuture<AssetProvider> assets) {
    super(context);
    // Java runs field initializers after super() returns, so executor, renderer, dragListener and
    // scaleListener are already set when this line uses them.
    controller = new MapController(
        loader, statusListener, floorManager, regionOverlay, name, executor);
    presenter = new MapPresenter(regionOverlay, controller);
    // locationChoice is optional, and the switch has no default, so any other type selects
    // nothing.
    if (locationChoice != null) {
      switch(locationChoice.type) {
        case LOCATION_GROUP_ID:
          controller.selectLocationGroup(locationChoice.id);
          break;
        case SINGLE_LOCATION_ID:
          controller.selectLocation(locationChoice.id);
          break;
      }
    }
    this.setRenderer(renderer);
    // The context must be an Activity, or this cast throws.
    ServiceRegistry.tertiary = new AndroidAssetReader(((Activity) context).getAssets());
    ServiceRegistry.secondary = new NullSensorHub();
    touchHandler = new TouchTracker(dragListener);
    scaleDetector = new ScaleDetector(getContext(), scaleListener);
    tapDetector = new GestureDetector(getContext(), new TapListener());
    this.assetsFuture = assets;
  }

  /**
   * Shows or hides the built-in controls.
   */
  public void setControlsVisible(boolean visible) {
    if (visible) {
      showControls();
    } else {
      hideControls();
    }
  }

  private void showControls() {
    if (assetsFuture == null) {
      logger.warn("Attempt to show builtin controls without an asset provider set");
    } else if (assetsFuture.isDone()) {
      queueEvent(showControlsTask);
    } else {
      // The listener runs through executor, which calls queueEvent, so the task still lands on the
      // GL thread once the future completes.
      assetsFuture.addListener(showControlsTask, executor);
    }
  }

  private void hideControls() {
    queueEvent(hideControlsTask);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    tapDetector.onTouchEvent(event);
    scaleDetector.onTouchEvent(event);
    // Dragging is turned off while a pinch is in progress, so two-finger zooms don't also pan the
    // map.
    touchHandler.handleTouch(event, !scaleDetector.isInProgress());
    // Returning true keeps the view receiving the rest of each gesture's events.
    return true;
  }

  private final Runnable showControlsTask = new Runnable() {
    @Override
    public void run() {
      // Makes repeated show calls no-ops.
      if (controlsShown) {
        logger.debug("Attempt to show controls when already shown");
        return;
      }
      controlsShown = true;

      AssetProvider provider;
      try {
        // The task is only queued once the future is done, so get() does not block the GL thread
        // here.
        Preconditions.checkState(assetsFuture.isDone());
        provider = assetsFuture.get();
      } catch (InterruptedException e) {
        logger.error("Interrupted getting builtin ui asset provider", e);
        return;
      } catch (ExecutionException e) {
        logger.error("Trouble getting builtin ui asset provider", e);
        return;
      } catch (CancellationException e) {
        logger.error("getting builtin ui asset provider cancelled", e);
        return;
      }

      ToggleImages assets = provider.getCenterOnDotAssets();
      // With incomplete assets no button is built, but the provider is still handed to the
      // controller below.
      if (assets.isComplete()) {
        // Toggle button in the top right corner that focuses the map on the user.
        AnchoredRect buttonRect = new AnchoredRect(
            64, 64,
            AnchoredRect.HorizontalAnchor.RIGHT, 15,
            AnchoredRect.VerticalAnchor.TOP, 15);
        // The rect is 64 by 64, anchored 15 from the right and top edges.
        ToggleButton2 controls = new ToggleButton2(buttonRect, assets, true);
        controller.setToggleButton(controls);
      } else {
        // Don't show the focus button.
        logger.error("Can't show focus on user button - assets invalid");
      }

      controller.setAssetProvider(provider);
    }
  };

  private final Runnable hideControlsTask = new Runnable() {
    @Override
    public void run() {
      if (!controlsShown) {
        logger.debug("Attempt to hide controls when already hidden");
        return;
      }
      controlsShown = false;
      controller.setToggleButton((ToggleButton2) null);
    }
  };

  /**
   * Renders the map, running the queued events on the GL thread before each frame.
   */
  private final GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
    @Override
    public void onDrawFrame(GL10 gl) {
      // The drain is queued rather than run, so it runs on the GL thread after this frame's
      // drawFrame returns, and posted tasks take effect from a later frame.
      queueEvent(drainQueue);
      controller.drawFrame();
    }

    /**
     * Drains the runnable queue on the GL engine thread, since we only want to go to the GL thread
     * once.
     */
    private final Runnable drainQueue = new Runnable() {
      @Override
      public void run() {
        // Polls until the queue is empty, so tasks offered during the drain run in the same pass.
        while (true) {
          Runnable next = pendingEvents.poll();
          if (next == null) {
            break;
          }
          next.run();
        }
      }
    };

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
      // Register GL engine instances to the service registry.
      ServiceRegistry.senary = GlEngineFactory.create(gl);
      // One engine instance fills all three registry slots, and this is redone on every surface
      // change as well as on creation.
      ServiceRegistry.quinary = ServiceRegistry.senary;
      ServiceRegistry.quaternary = ServiceRegistry.senary;
      controller.resize(width, height);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      // Register GL engine instances to the service registry.
      ServiceRegistry.senary = GlEngineFactory.create(gl);
      ServiceRegistry.quinary = ServiceRegistry.senary;
      ServiceRegistry.quaternary = ServiceRegistry.senary;

      GlState.setContext((GlContext) null);

      controller.initGl();
    }
  };

  private final TaskExecutor executor = new TaskExecutor() {
    @Override
    public void execute(Runnable command) {
      // Sends each command to the GL thread without requesting a render, unlike postToGlThread.
      queueEvent(command);
    }
  };

  /**
   * Forwards drags and lifted pointers to the presenter on the GL thread.
   */
  private final TouchTracker.TouchListener dragListener = new TouchTracker.TouchListener() {
    @Override
    public void onDrag(final LocalFrame.Local2d previous, final LocalFrame.Local2d current,
        final long deltaMillis) {
      postToGlThread(new Runnable() {
        @Override
        public void run() {
          presenter.onDragMotion(previous, current, deltaMillis);
        }
      });
    }

    // Presses are ignored; only drags and the lift reach the presenter.
    @Override
    public void onDown(LocalFrame.Local2d point) { }

    @Override
    public void onUp(final LocalFrame.Local2d point) {
      postToGlThread(new Runnable() {
        @Override
        public void run() {
          presenter.setPoint(point);
        }
      });
    }

    @Override
    public LocalFrame getViewport() {
      // Called directly on the UI thread by TouchTracker to turn screen positions into map
      // coordinates, not posted to the GL thread.
      return presenter.getFrame();
    }
  };

  private final ScaleDetector.ScaleCallback scaleListener = new ScaleDetector.ScaleCallback() {
    @Override
    public void onScale2(final double scale) {
      postToGlThread(new Runnable() {
        @Override
        public void run() {
          // The focus point is read from scaleDetector when this task runs on the GL thread, not
          // when the scale event happened.
          presenter.onZoom(scale, scaleDetector.getFocusX(), scaleDetector.getFocusY());
        }
      });
    }
  };

  /**
   * Posts a point event at the tapped map position.
   */
  class TapListener extends GestureDetector.SimpleOnGestureListener {
    private TapListener() {}

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent event) {
      // Queued directly, so it runs on the GL thread without waiting for a frame.
      queueEvent(new Runnable() {
        @Override
        public void run() {
          // Convert the event to a map coordinate.
          double mapHeight = controller.getFrame().topRight()
              .y - controller.getFrame().bottomLeft().y;
          // Screen y grows downward and map y upward, so y is flipped against the frame's height:
          // with a height of 800, a tap at y 100 becomes 700.
          LocalFrame.Local2d loc = controller.getFrame().new Local2d(
              event.getX(),
              mapHeight - event.getY());
          controller.getEventBus().post(new PointEvent(loc));
        }
      });

      // Returns whatever the superclass returns, so the tap is not marked as consumed here.
      return super.onSingleTapConfirmed(event);
    }
  }

  @Override
  public void onEstimateDetail(
      final PoseEstimate estimate,
      final ParticleFilterLocalizer.ParticleFilterState particles,
      MeasurementSelector.Selection selection) {
    // The selection argument is not used.
    postToGlThread(new Runnable() {
      @Override
      public void run() {
        presenter.onLocationUpdate(estimate, particles.getParticles());
      }
    });
  }

  /**
   * Passes the given positions to the presenter as markers.
   */
  @Override
  public void onLocations(final List<UserWebPosition> markerEntries) {
    postToGlThread(new Runnable() {
      @Override
      public void run() {
        presenter.setMarkers(markerEntries);
      }
    });
  }

  @Override
  public void onEstimate(final PoseEstimate estimate) {
    postToGlThread(new Runnable() {
      @Override
      public void run() {
        // An estimate without detail carries no particles, so an empty array is passed.
        presenter.onLocationUpdate(estimate, new PoseParticle[0]);
      }
    });
  }

  // Sets the current floor to display.
  public void setLocation(final String locationId) {
    postToGlThread(new Runnable() {
      @Override
      public void run() {
        presenter.setFloor(locationId);
      }
    });
  }

  /**
   * Applies the given point to the controller's overlay on the GL thread.
   */
  public void applyOverlay(final Point2d point) {
    // Queued directly, so it runs without a render request.
    queueEvent(new Runnable() {
      @Override
      public void run() {
        controller.getOverlay().apply(point);
      }
    });
  }

  /**
   * Runs an event on the GL thread. Automatically schedules a frame to be rendered.
   */
  public void postToGlThread(Runnable task) {
    pendingEvents.offer(task);
    // pendingEvents is drained only from onDrawFrame, so without this render request the task
    // would wait until some other frame is drawn.
    controller.requestRender();
  };
}
