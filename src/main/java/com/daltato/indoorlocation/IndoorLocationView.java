package com.daltato.indoorlocation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.selletor.AssetProvider;
import com.google.common.util.concurrent.ListenableFuture;
import com.selletor.DeviceInfo2;
import com.google.common.base.Objects;
import com.selletor.FloorManager;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selletor.LocalizerStarter;
import com.selletor.LocationLoader;
import com.selletor.LocationSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.selletor.MapSurfaceView;
import com.selletor.PoseEstimate;
import org.apache.thrift.TException;
import com.selletor.RegionManager;
import com.selletor.RegionOverlay;
import com.selletor.RegionTapListener;
import com.selletor.SessionHolder;
import com.selletor.StaticFloorEnvironment;
import com.selletor.StatusListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A view that shows indoor-location mapping, including floor plans and the user's current location.  A View of this
 * object can be obtained through {@link #getView()}.
 * 
 * This is not intended for direct construction.
 */
public class IndoorLocationView {


  //-----------------------------------------------------------------------------------------
  // Internals - Constants
  //-----------------------------------------------------------------------------------------
  /** Logging interface */
  private final Logger log = LoggerFactory.getLogger(getClass());

  /** Source of the regions shown on the map */
  private final RegionManager regionManager;

  /** Current context */
  private final Activity activity;

  /** Which indoor locations to activate */
  private final IndoorLocationManager.LocationChoice choice;

  //-----------------------------------------------------------------------------------------
  // Internals - Members
  //-----------------------------------------------------------------------------------------
  /** Listener for region taps */
  private RegionTapListener regionTapListener;

  /** Listener for taps of 'more info' button */
  private RegionMoreInfoListener regionMoreInfoListener;

  final FloorManager floorEnvironmentLoader;

  final LocationLoader resourceRetriever;

  /** Region overlay of the map, reporting region taps */
  /*package*/ final RegionOverlay regionManagerView;

  /** UI component */
  /*package*/ final MapSurfaceView surfaceView;

  /** Run on main thread (responsible for dialogs) */
  private final Handler uiHandler;

  private final AlertDialog.Builder regionSelectorBuilder;


  //-----------------------------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------------------------
  /**
   * Instantiate an indoor location view and start loading the chosen locations.
   */
  IndoorLocationView(SessionHolder.Session session, Activity activity, final RegionManager regionManager, IndoorLocationManager.LocationChoice choice, ListenableFuture<AssetProvider> assetRetriever) {
    this.regionManager = regionManager;
    this.activity = activity;
    this.choice = choice;
    this.floorEnvironmentLoader = session.simulator;
    this.resourceRetriever = session.dataLoader;

    // Configure services managing the data
    regionManagerView = new RegionOverlay(regionManager);

    DeviceInfo2 deviceInfo = new DeviceInfo2(activity);
    String deviceId = deviceInfo.getName();

    surfaceView = new MapSurfaceView(session.dataLoader, activity, StatusListener.NONE, regionManagerView, session.simulator, deviceId, choice, assetRetriever);
    surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // The user location presenter starts as soon as the view is built.
    surfaceView.presenter.resume();

    // Dialogs must be shown on the main thread.
    uiHandler = new Handler(Looper.getMainLooper());
    regionSelectorBuilder = new AlertDialog.Builder(activity);

    this.handler = new Handler(activity.getMainLooper());
    // updateEnv reschedules itself on the main looper every 2000 ms. The callback is removed when the
    // view is detached and restarted when it is attached again.
    this.updateEnv();
    surfaceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override public void onViewAttachedToWindow(View v) {
        handler.removeCallbacksAndMessages(null);
        updateEnv();
      }
      @Override public void onViewDetachedFromWindow(View v) {
        handler.removeCallbacksAndMessages(null);
      }
    });

    setBuiltinControlsVisible(true);
  }

  Handler handler;
  private LocationSource selectedLocations;

  /** Reload the chosen locations, hand them to the floor loader and schedule the next reload. */
  private void updateEnv() {

    LocalizerStarter starter;
    // Only the group and single-location choice types are supported; any other type throws.
    switch (choice.type) {
      case LOCATION_GROUP_ID:
        starter = LocalizerStarter.forLocationGroup(choice.id);
        break;
      case SINGLE_LOCATION_ID:
        starter = LocalizerStarter.forSingleLocation(choice.id);
        break;
      default:
        throw new RuntimeException("Implement " + choice.type);
    }

    try {
      selectedLocations = starter.load(resourceRetriever);
    } catch (IOException e) {
      log.error("Failure loading floor environment:", e);
    } catch (TException e) {
      log.error("Failure loading floor environment:", e);
    }

    if (selectedLocations != null) {
      floorEnvironmentLoader.updateFloors(selectedLocations.locationMap());
    }

    handler.postDelayed(new Runnable() {
      @Override public void run() {
        updateEnv();
      }
    }, 2000);

  }

  //-----------------------------------------------------------------------------------------
  // Methods
  //-----------------------------------------------------------------------------------------
  private void setupRegionTapListener() {
    // The tap listener is created only once. Later enableRegionInfo calls still swap the more-info
    // listener, which is read at click time.
    if(regionTapListener != null) {
      log.error("Multiple attempts to set up a region listener");
      return;
    }

    regionTapListener = new RegionTapListener() {
      // Gate that allows one region UI at a time. It is set by a tap and cleared by
      // onRegionUiDismissal.
      private final AtomicBoolean tappedUiResponseRunning = new AtomicBoolean();

      @Override
      public void onRegionUiDismissal() {
        // The region UI is gone, so taps may be handled again.
        if(tappedUiResponseRunning.compareAndSet(true, false)) {
          log.trace("onRegionUiDismissal got - enabling taps");
        } else {
          log.trace("onRegionUiDismissal already has taps enabled");
        }
      }

      @Override
      public void onRegionTap(final List<Region> regions) {
        // 1. Handle only one tap until the region UI is dismissed
        if(tappedUiResponseRunning.compareAndSet(false, true)) {
          log.trace("onRegionTap started - suppressing future ones. tapped = {}", tappedUiResponseRunning.get());
        } else {
          log.trace("onRegionTap suppressed");
          return;
        }

        // 2. Iff there is only one region then show it. Otherwise create list of options.
        uiHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Several regions show a chooser first; otherwise the single region's details are
            // shown directly.
            if(regions.size() > 1) {
              showRegionSelector(regions);
            } else {
              final Region region = Iterables.getOnlyElement(regions);
              showRegionDialog(region);
            }
          }
        }, 250);
      }
    };

    regionManagerView.setListener(regionTapListener);
  }


  private void showRegionSelector(final List<Region> regions) {
    // 1. Collect the region titles
    List<String> list = new ArrayList<String>();
    for(Region r : regions) {
      list.add(r.getTitle());
      log.info("Region Tapped: " + r);
    }

    // 2. Create the alert
    final AtomicBoolean regionClicked = new AtomicBoolean();
    // The builder is reused across taps, so each call replaces its items and listeners. Item index
    // maps directly to the regions list order.
    regionSelectorBuilder.setTitle("Select a Booth").setItems(list.toArray(new CharSequence[list.size()]), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialogInterface, int item) {
        // Record that the user clicked in the list
        regionClicked.set(true);

        // Pick the one they clicked and show it
        final Region region = regions.get(item);

        showRegionDialog(region);
      }
    });
    // A cancel also fires the dismiss listener, so dismissal can be reported twice. The gate's
    // compareAndSet makes the second report a no-op.
    regionSelectorBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        regionTapListener.onRegionUiDismissal();
      }
    });

    // 3. Show the dialog for the user
    AlertDialog dialog = regionSelectorBuilder.show();

    // 4. Setup post-dismissal hooks
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      public void onDismiss(DialogInterface dialog) {
        // If an item was clicked, the region dialog it opened re-enables taps when it is dismissed.
        if(!regionClicked.get()) {
          regionTapListener.onRegionUiDismissal();
        }
      }
    });

    dialog.setCanceledOnTouchOutside(true);		
  }


  /**
   * Show the title and description of the region, with a 'More Info' button if the region has a callback.
   */
  private void showRegionDialog(final Region region) {

    final boolean moreInfoCapability = region.hasCallback();

    log.info("REGION FOR DIALOG: " + region.getName() + " and moreInfo is " + moreInfoCapability);

    AlertDialog.Builder rd = new AlertDialog.Builder(activity).setTitle(region.getTitle()).setMessage(region.getDescription()).setNegativeButton("Close", null);

    if(moreInfoCapability) {
      rd.setNeutralButton("More Info", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // Dismissing first fires onDismiss, which re-enables taps before the more-info callback
          // runs.
          dialog.dismiss();
          regionMoreInfoListener.onMoreInfoTap(region);
        }
      });
    }

    AlertDialog d = rd.show();

    // Every way of closing the details dialog re-enables taps.
    d.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        regionTapListener.onRegionUiDismissal();
      }
    });

    d.setCanceledOnTouchOutside(true);
  }

  /**
   * Display region event information when a user taps on a region, including
   * a 'more info' button a user can press if the given region has a callback.
   *
   * Only the last listener given to this view via this method will receive events.
   * 
   * Listener will be run on UI thread.
   */
  public void enableRegionInfo(RegionMoreInfoListener regionMoreInfoListener) {
    // The more-info listener is read when the button is clicked, so the latest one set here
    // receives events.
    this.regionMoreInfoListener = regionMoreInfoListener;

    setupRegionTapListener();
  }

  /**
   * Obtain the view with this indoor location capability in place.
   * This should be placed into the current Activity layout by the
   * application using this feature.
   */
  public View getView() {
    return surfaceView;
  }


  public void showUserLocation(boolean show) {
    if(show) {
      surfaceView.presenter.show();
    } else {
      surfaceView.presenter.hide();
    }
  }

  public void autoCenterOnUser(boolean enable) {
    surfaceView.presenter.setRecentering(enable);
  }
  
  /*package*/ void updatePose(PoseEstimate poseEstimate) {
    surfaceView.onEstimate(poseEstimate);
  }

  public void centerOnRegion(final String regionId) {
    // The listener stays registered until a loaded floor contains the region. Floors without it
    // only log a warning.
    FloorManager.FloorListener listener = new FloorManager.FloorListener() {
      @Override public void onFloorLoaded(StaticFloorEnvironment floorEnvironment) {
        String floorId = floorEnvironment.getName();

        for(Region r : regionManager.getRegionsForFloor(floorId).getRegions()) {
          if(Objects.equal(r.getName(), regionId)) {
            log.info("Found and panned to region {} on floor {}", regionId, floorId);

            surfaceView.setLocation(floorId);
            surfaceView.applyOverlay(r.getRect().getCenter());

            // Unassign since we are only looking for it until we find it
            floorEnvironmentLoader.removeListener(this);
            
            // Notify listener of location-specific events
            if(regionTapListener != null) {
              // Taps are reused to show the region's dialog. The call is suppressed if a region
              // dialog is already open.
              regionTapListener.onRegionTap(Lists.newArrayList(r));
            }
            return;
          }
        }

        log.warn("Could not find region with id '{}' on floor '{}'", regionId, floorId);
      }
    };

    log.info("Requested center on region {}", regionId);

    // Search each loaded floor for the region
    floorEnvironmentLoader.addListener(listener, true);
  }


  /**
   * Set whether or not the built-in controls should be drawn.
   */
  public void setBuiltinControlsVisible(boolean visible) {
    surfaceView.setControlsVisible(visible);
  }

}
