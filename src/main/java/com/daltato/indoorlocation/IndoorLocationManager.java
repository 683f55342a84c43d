/*
 * Wraps a bound localizer service for an app. The constructor builds its helpers and binds. When
 * the internal connection reports connected, it pushes the Configuration to the service, publishes
 * the built-in control assets and registers one observer transport whose callbacks fan out to the
 * registered location listeners; only then is the caller's own ServiceConnection notified. Callers
 * must wait for that notification before calling login, startLocalizer, stopLocalizer or lookups,
 * which otherwise throw. Starting is gated on login: startLocalizer only records the request until
 * login completes, and login's completion then starts it, with listener callbacks posted to a
 * Handler on the main looper.
 */
package com.daltato.indoorlocation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.selletor.AssetHandle;
import com.selletor.AssetProvider;
import com.selletor.DefaultConfig;
import com.selletor.RuntimeConfig;
import com.selletor.FileHelper;
import com.selletor.FileUtils;
import com.selletor.GameContext;
import com.selletor.LocalizerListener;
import com.selletor.LocalizerServiceConnector;
import com.google.common.collect.Maps;
import com.google.common.base.Preconditions;
import com.selletor.ProgressListener;
import com.google.common.util.concurrent.SettableFuture;
import com.selletor.RegionManager;
import com.selletor.ServerUrls;
import com.selletor.ServiceRegistry;
import com.selletor.SessionHolder;
import com.selletor.SpinnerAssets;
import com.selletor.Stopwatch;
import com.google.common.base.Strings;
import com.selletor.ToggleImages;
import com.selletor.WifiEnvironment;
import com.daltato.service.LocalizerService;
import com.daltato.service.data.LocalizerState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The IndoorLocationManager is the interface to the Wi-Fi localization service. */
@SuppressWarnings("UnusedDeclaration") public class IndoorLocationManager {
  private static final String TAG = IndoorLocationManager.class.getSimpleName();
  private static final String STOP_REASON_SERVICE_DISCONNECTED = "Service disconnected";
  private static final String LOCALIZER_TYPE = LocalizerService.defaultLocalizerType.toString();
  private static final ServerUrls DALTATO_SERVER = ServerUrls.fromConfig();
  /**
   * Shared by every manager built with the three-argument constructor; its fields are public and
   * mutable, so changing them affects all later managers that use it.
   */
  public static final Configuration DEFAULT_CONFIGURATION = new Configuration();
  private final Context context;
  private final Configuration config;
  /**
   * Passed to the connector and the view, and used in download log text to say whether a group or
   * a single location is being fetched.
   */
  private final LocationChoice chosenLocation;
  private final ServiceConnection serviceConnection;
  /**
   * Bound to the main looper, so every posted listener callback runs on the main thread no matter
   * which thread the service calls back on.
   */
  private final Handler handler;
  /**
   * Copy-on-write lists let listeners add or remove themselves while a fan-out loop is iterating.
   * They also allow duplicates, so a listener added twice is called twice.
   */
  private final CopyOnWriteArrayList<IndoorLocationListener> locationListeners;
  private final CopyOnWriteArrayList<StartupProgressListener> startupProgressListeners;
  private final LocalizerServiceConnector localizerServiceController;
  private final RegionManager regionManager;
  private final IndoorRegionManager indoorRegionManager;
  /**
   * The session's dataLoader feeds the RegionManager, and the same session is handed to every view
   * and overlay this manager creates.
   */
  private final SessionHolder.Session demoLoaders;
  /**
   * Set by startLocalizer and cleared by stopLocalizer. Login completion and download completion
   * read it to decide whether to actually start.
   */
  private boolean localizerStartRequested;
  /**
   * Set only in login's completion runnable. Cleared on unbind and on disconnect, because a new
   * service connection requires a new login.
   */
  private boolean loggedInSuccessfully;
  /**
   * Holds the last download error message or the disconnect reason. Nothing shown clears it when
   * the localizer is started again.
   */
  private String stopReason;

  /** IndoorLocationView displaying indoor Localization information. */
  private IndoorLocationView indoorLocationView;

  /** IndoorLocationOverlay displaying indoor Localization information. */
  private IndoorLocationOverlay indoorLocationOverlay;

  /**
   * Set to LOGGING_IN by login, LOADING while startLocalizer waits for a download, STARTED after
   * startLocalizing, and STOPPED initially and after a stop, an error or a disconnect.
   */
  public static enum IndoorLocationStatus {
    LOGGING_IN, LOADING, STARTED, STOPPED
  }

  /**
   * Added to locationListeners on each connect. It forwards every delivered pose to the
   * RegionManager under the "me" key so region tracking follows the device, and it ignores status
   * changes.
   */
  private final IndoorLocationListener regionManagerLocationUpdates = new IndoorLocationListener() {
    @Override public void onIndoorLocationChanged(IndoorLocation location) {
      regionManager.updateRegions(location.getPose(), "me");
    }

    @Override public void onStatusChanged(IndoorLocationStatus status) {
    }
  };

  public IndoorLocationManager(Context context, ServiceConnection serviceConnection,
      LocationChoice chosenLocation) {
    this(context, DEFAULT_CONFIGURATION, serviceConnection, chosenLocation);
  }

  /**
   * Binding is the last step, so that the handler, connector and region managers used by the
   * connection callbacks all exist first.
   */
  public IndoorLocationManager(Context context, Configuration configuration,
      ServiceConnection serviceConnection, LocationChoice chosenLocation) {
    this.context = context;
    this.config = configuration;

    // Installs a DefaultConfig as the process-wide RuntimeConfig only when none exists; a second
    // manager in the same process keeps the first one and just logs.
    if (!RuntimeConfig.hasInstance()) {
       RuntimeConfig.setInstance(new DefaultConfig());
    } else {
       // Unexpected
       Log.v(TAG, "configuration already set ???");
    }

    // Fails fast with IllegalStateException before binding. With the defaults, both flags are
    // true, so the check passes.
    if (configuration.enableOpportunisticDownloads) {
      Preconditions.checkState(configuration.enableAutoDownload,
          "Opportunistic downloading isn't available without auto downloading");
    }
    this.chosenLocation = chosenLocation;
    this.serviceConnection = serviceConnection;
    handler = new Handler(context.getMainLooper());
    locationListeners = new CopyOnWriteArrayList<IndoorLocationListener>();
    startupProgressListeners = new CopyOnWriteArrayList<StartupProgressListener>();
    // checkNotNull throws NullPointerException for a null choice; this happens after the field has
    // already been assigned.
    localizerServiceController =
        new LocalizerServiceConnector(context, Preconditions.checkNotNull(chosenLocation));
    // The listeners map is created by its field initializer, which runs before this body. It is
    // empty here, so no status callback is posted.
    setStatus(IndoorLocationStatus.STOPPED);
    demoLoaders = new SessionHolder.Session(new WifiEnvironment(context, null, DALTATO_SERVER,
        WifiEnvironment.ToastBehavior.HIDE));
    regionManager = new RegionManager(demoLoaders.dataLoader);
    indoorRegionManager = new IndoorRegionManager(handler, regionManager);
    bind();
  }

  /** Connect to the Wi-Fi localization service. */
  public void bind() {
    // The guard makes repeated calls no-ops while bound. The connection completes asynchronously
    // through internalServiceConnection.
    if (!localizerServiceController.isBound()) {
      localizerServiceController.bind(internalServiceConnection);
    }
  }

  /** Disconnect from the Wi-Fi localization service. */
  public void unbind() {
    localizerServiceController.unbind();
    // The next binding's service is a new one, which logs in again before the localizer can start.
    loggedInSuccessfully = false;
  }

  /**
   * Runs once per connection from onServiceConnected, before the observer is registered. A dead
   * service is only logged, and the remaining setters are skipped; any other RemoteException is
   * rethrown unchecked.
   */
  private void setConfiguration() {
    try {
      // NO_STATIC_DATABASE is null, so a database is loaded only when a path was configured, and
      // it is loaded before the other settings.
      if(config.staticDatabasePath != ConfigDefaults.NO_STATIC_DATABASE){
        localizerServiceController.getApi().loadConfig(config.staticDatabasePath);
      }
      localizerServiceController.getApi().setWebLocationEnabled(config.enableWebLocation);
      localizerServiceController.getApi()
          .setOptimisticDownload(config.enableOpportunisticDownloads);
      localizerServiceController.getApi()
          .setDebugEnabled(config.enableFloorplanDownloads);
      localizerServiceController.getApi().setLocalizerType(LOCALIZER_TYPE);
      // The value is passed through unchanged, including the -1 constants from ConfigDefaults.
      localizerServiceController.getApi().setInterval(config.wifiScanDelay);
      localizerServiceController.getApi().setRecordingEnabled(config.logAndUploadSensorData);
    } catch (DeadObjectException e) {
      Log.e(TAG, e.toString());
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Each call builds a new view and replaces the field, so transports push poses only to the most
   * recent view. The asset future may still be pending, because it is completed only on connect.
   */
  public IndoorLocationView createLocationView(Activity activity) {
    indoorLocationView =
        new IndoorLocationView(demoLoaders, activity, regionManager, chosenLocation,
            builtinControlsAssets);
    return indoorLocationView;
  }

  public IndoorRegionManager getIndoorRegionManager(){
    return indoorRegionManager;
  }


  /**
   * Created lazily once and then reused, unlike the view.
   */
  public IndoorLocationOverlay createLocationOverlay() {
    if (indoorLocationOverlay == null) {
      indoorLocationOverlay = new IndoorLocationOverlay(demoLoaders, context);
    }
    return indoorLocationOverlay;
  }

  /**
   * A null API means the connector is not currently connected, so every public call that touches
   * the service checks this first.
   */
  private void assertApiConnected() {
    if (localizerServiceController.getApi() == null) {
      throw new RuntimeException("Cannot invoke this method when the service is not connected. "
          + " Please do not use it until your ServiceConnection has received a connected notification.");
    }
  }

  /**
   * Returns null when the service has died, and throws unchecked for other remote failures.
   */
  public String getLocationDescription(String locationId) {
    assertApiConnected();
    try {
      return localizerServiceController.getApi().lookupString(locationId);
    } catch (DeadObjectException e) {
      Log.e(TAG, e.toString());
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
    return null;
  }

  /**
   * Both kinds of remote failure are logged and yield null, so callers must handle a null Bitmap.
   */
  private Bitmap getServiceImageResource(int resId) {
    assertApiConnected();
    Bitmap result = null;
    try {
      result = localizerServiceController.getApi().getBitmap(resId);
    } catch (DeadObjectException e) {
      Log.e(TAG, "Unable to get image " + resId + ": " + e.toString());
    } catch (RemoteException e) {
      Log.e(TAG, "Unable to get image " + resId + ": " + e.toString());
    }
    return result;
  }

  public void startLocalizer() {
    assertApiConnected();
    Log.i(TAG, "startLocalizer invoked");
    // Recorded before the login check, so a start requested during login is honoured by login's
    // completion callback.
    localizerStartRequested = true;
    // Returning early leaves the status unchanged, for example still LOGGING_IN.
    if (!loggedInSuccessfully) {
      Log.d(
          TAG,
          "startLocalizer requested, but login hasn't completed yet. Localizer will be started automatically once login is successful.");
      return;
    }
    try {
      setStatus(IndoorLocationStatus.LOADING);
      // With auto download, the status stays LOADING until the service reports completion or an
      // error through the callback below.
      if (config.enableAutoDownload) {
        ProgressListener.Stub listener = new ProgressListener.Stub() {
          // Computed once when the callback is created and used only in log messages.
          final String downloadTarget =
              chosenLocation.type == LocationChoice.LocationType.LOCATION_GROUP_ID
                  ? "location group" : "location";

          @Override public void onPrepare(long current, long max) throws RemoteException {
            Log.i(TAG, "checking for new version of " + downloadTarget + " " + chosenLocation.id
                + ", progress=" + current + "/" + max);
            sendProgressUpdate(StartupProgressListener.Stage.PREPARE, current, max);
          }

          @Override public void onProgress(long current, long max) throws RemoteException {
            Log.i(TAG, "downloading " + downloadTarget + " " + chosenLocation.id + ", progress="
                + current + "/" + max);
            sendProgressUpdate(StartupProgressListener.Stage.DOWNLOAD, current, max);
          }

          // The message is kept so that getStoppedReason can explain the STOPPED status.
          @Override public void onError(String message) throws RemoteException {
            setStatus(IndoorLocationStatus.STOPPED);
            stopReason = message;
          }

          @Override public void onComplete() throws RemoteException {
            // If stopLocalizer ran while downloading, the cleared flag turns completion into
            // STOPPED instead of starting localization.
            if (!localizerStartRequested) {
              setStatus(IndoorLocationStatus.STOPPED);
              return;
            }
            localizerServiceController.getApi().startLocalizing();
            setStatus(IndoorLocationStatus.STARTED);
          }
        };
        Log.i(TAG, "Downloads requested. Begin downloading.");
        // Registering the callback is the only call on this path; the service then drives prepare,
        // progress and completion through it.
        localizerServiceController.getApi().setCallback(listener);
      } else {
        Log.i(TAG, "Downloads not requested. Start the localizer!");
        localizerServiceController.getApi().startLocalizing();
        setStatus(IndoorLocationStatus.STARTED);
      }
    } catch (DeadObjectException e) {
      Log.e(TAG, e.toString());
      setStatus(IndoorLocationStatus.STOPPED);
    } catch (RemoteException e) {
      setStatus(IndoorLocationStatus.STOPPED);
      throw new RuntimeException(e);
    }
  }

  public void stopLocalizer() {
    assertApiConnected();
    Log.i(TAG, "stopLocalizer invoked");
    localizerStartRequested = false;
    // A stop during LOADING returns here. Because the flag is already cleared, the later download
    // completion reports STOPPED rather than starting.
    if (status != IndoorLocationStatus.STARTED) {
      Log.w(TAG, "Call to stopLocalizer but the localizer isn't started!");
      return;
    }
    try {
      localizerServiceController.getApi().stopLocalizing();
      setStatus(IndoorLocationStatus.STOPPED);
    } catch (DeadObjectException e) {
      Log.e(TAG, e.toString());
      setStatus(IndoorLocationStatus.STOPPED);
    } catch (RemoteException e) {
      setStatus(IndoorLocationStatus.STOPPED);
      throw new RuntimeException(e);
    }
  }

  /**
   * Written only by setStatus and read by getStatus and stopLocalizer.
   */
  private IndoorLocationStatus status;

  public IndoorLocationStatus getStatus() {
    return status;
  }

  public void requestLocationUpdates(IndoorLocationListener listener) {
    locationListeners.add(listener);
  }

  public void removeUpdates(IndoorLocationListener listener) {
    // Removes a single occurrence, so a listener added twice still receives updates once.
    locationListeners.remove(listener);
  }

  /**
   * Reuses the existing transport for the same listener. addObserver is still sent on every call.
   */
  private void requestServiceLocationUpdate(IndoorLocationListener listener) {
    assertApiConnected();
    if (listener == null)
      throw new IllegalArgumentException("listener==null");
    try {
      synchronized (listeners) {
        ListenerTransport transport = listeners.get(listener);
        if (transport == null) {
          transport = new ListenerTransport(listener);
        }
        listeners.put(listener, transport);
        localizerServiceController.getApi().addObserver(transport);
      }
    } catch (DeadObjectException e) {
      Log.e(TAG, e.toString());
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Maps each service-side listener to its transport. Its keys also receive status changes from
   * setStatus; on connect it gets the single fan-out listener, through which status reaches the
   * user's listeners.
   */
  private final Map<IndoorLocationListener, ListenerTransport> listeners =
      Maps.newHashMap();

  public String getStoppedReason() {
    return stopReason;
  }

  /**
   * Completed on connect. Guava's set returns false once the future is done, so later reconnects
   * keep the first provider.
   */
  private final SettableFuture<AssetProvider> builtinControlsAssets = SettableFuture.create();

  /**
   * Listener transport class to take callback from the service boundary back to the
   * application
   */
  class ListenerTransport extends LocalizerListener.Stub {

    private final IndoorLocationListener listener;
    /**
     * Started in the constructor and restarted after each delivery, so it measures the time since
     * the last posted update.
     */
    private final Stopwatch stopwatch;
    /**
     * One instance is mutated on every update. A posted runnable reads it when it runs, so
     * listeners see the latest values rather than a snapshot.
     */
    private final IndoorLocation indoorLocation;
    /**
     * Per-transport cache that is never evicted. A null description returned by the service is
     * cached too.
     */
    private final Map<String, String> locationDescriptions;

    public ListenerTransport(IndoorLocationListener listener) {
      this.listener = listener;
      this.stopwatch = new Stopwatch();
      this.indoorLocation = new IndoorLocation();
      this.locationDescriptions = Maps.newHashMap();
      stopwatch.start();
    }

    /**
     * The view, the overlay and indoorLocation are updated on every call. Only delivery to the
     * listener is throttled.
     */
    @Override public void updateLocalizedState(LocalizerState state) {
      indoorLocation.set(state.state);
      if (indoorLocationView != null) {
        indoorLocationView.updatePose(state.state);
      }
      if (indoorLocationOverlay != null) {
        indoorLocationOverlay.updatePose(state.state);
      }
      String locationDescription = getCachedLocationDescription(indoorLocation.getLocationId());
      indoorLocation.setLocationDescription(locationDescription);
      // Uses a strict comparison with the default 1000 ms: an update at 400 ms is not posted, one
      // at 1010 ms is posted, and the stopwatch then restarts. Updates arriving in the first
      // interval after construction are also held back.
      if (stopwatch.elapsedMillis() > config.locationUpdateInterval) {
        handler.post(new Runnable() {
          @Override public void run() {
            listener.onIndoorLocationChanged(indoorLocation);
          }
        });
        stopwatch.reset();
        stopwatch.start();
      }
    }

    private String getCachedLocationDescription(String locationId) {
      String name = null;
      if (locationDescriptions.containsKey(locationId)) {
        name = locationDescriptions.get(locationId);
      }
      else {
        // A failed lookup is only logged and not cached, so the next update retries it and
        // meanwhile gets a null description.
        try {
          name = localizerServiceController.getApi().lookupString(locationId);
          locationDescriptions.put(locationId, name);
        } catch (RemoteException e) {
          Log.d(TAG, e.toString());
        }
      }
      return name;
    }
  };

  public void requestStartupProgressUpdates(StartupProgressListener listener) {
    startupProgressListeners.add(listener);
  }

  public void removeStartupProgressUpdates(StartupProgressListener listener) {
    startupProgressListeners.remove(listener);
  }

  /**
   * Posts one runnable that gives every startup listener the same stage and counts on the main
   * thread.
   */
  private void sendProgressUpdate(final StartupProgressListener.Stage stage, final long current,
      final long max) {
    handler.post(new Runnable() {
      @Override public void run() {
        for (StartupProgressListener l : startupProgressListeners) {
          l.onProgress(stage, current, max);
        }
      }
    });
  }

  private void removeServiceUpdates(IndoorLocationListener listener) {
    assertApiConnected();
    if (listener == null)
      throw new IllegalArgumentException("listener==null");
    try {
      // Removing the map entry first means the observer is not looked up again even if
      // removeObserver fails.
      ListenerTransport transport = listeners.remove(listener);
      if (transport != null)
        localizerServiceController.getApi().removeObserver(transport);
    } catch (DeadObjectException e) {
      Log.e(TAG, e.toString());
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The field changes immediately on the calling thread, while callbacks are posted. Each runnable
   * captures the status value, so a later change does not alter earlier notifications.
   */
  private void setStatus(final IndoorLocationStatus status) {
    this.status = status;
    Log.i(TAG, "IndoorLocationStatus changed to " + status);
    for(final IndoorLocationListener listener:listeners.keySet()){
      handler.post(new Runnable() {
        public void run() {
          listener.onStatusChanged(status);
        }
      });
    }
  }

  private final ServiceConnection internalServiceConnection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      Log.d(TAG, "Bound to internal service");
      // Configuration is applied before the assets and observer are set up, so the service is
      // configured before any updates are requested.
      setConfiguration();
      builtinControlsAssets.set(new AssetProvider() {
        @Override public SpinnerAssets getLoadingSpinnerAssets() {
          // Frames are counted from 0 upward, and the resulting array holds one GameContext per
          // frame in numeric order.
          int numSpinnerKeyFrames = getNumKeyFrames("resources/spinner");
          GameContext[] contexts = new GameContext[numSpinnerKeyFrames];
          for (int i = 0; i < numSpinnerKeyFrames; ++i) {
            contexts[i] = new GameContext(getKeyFrameHandle("resources/spinner", i));
          }
          return new SpinnerAssets(500L, contexts);
        }

        @Override public ToggleImages getCenterOnDotAssets() {
          String assetName = "resources/ic_title_follow.png";
          AssetHandle imgOff = ServiceRegistry.tertiary.getFile(assetName);
          assetName = "resources/ic_title_follow_active.png";
          AssetHandle imgOn = ServiceRegistry.tertiary.getFile(assetName);
          return new ToggleImages(new GameContext(imgOn), new GameContext(imgOff));
        }

        // Counts the consecutive numbered key frames that exist under basePath.
        private int getNumKeyFrames(String basePath) {
          // For example, if 0.png, 1.png and 2.png exist but 3.png does not, the count is 3. A gap
          // ends the count, and no frames gives an empty array.
          int numKeyFrames = 0;
          while (true) {
            if (!getKeyFrameHandle(basePath, numKeyFrames).exists()) break;
            ++numKeyFrames;
          }
          return numKeyFrames;
        }

        private AssetHandle getKeyFrameHandle(String basePath, int keyFrame) {
          // Each frame name is built from basePath and the frame number followed by ".png", and is
          // resolved through ServiceRegistry.tertiary.
          String keyFrameName = FileHelper.path(basePath, keyFrame + ".png");
          return ServiceRegistry.tertiary.getFile(keyFrameName);
        }
      });
      // The transport posts to this listener on the main thread, and it forwards each event to
      // every listener in locationListeners.
      requestServiceLocationUpdate(new IndoorLocationListener() {
        @Override public void onStatusChanged(IndoorLocationStatus status) {
          for (IndoorLocationListener listener : locationListeners) {
            listener.onStatusChanged(status);
          }

        }

        @Override public void onIndoorLocationChanged(IndoorLocation location) {
          for (IndoorLocationListener listener : locationListeners) {
            listener.onIndoorLocationChanged(location);
          }
        }
      });
      // The caller is notified only after configuration, assets and the observer are in place, so
      // it may call login or startLocalizer from this callback.
      serviceConnection.onServiceConnected(name, service);
      requestLocationUpdates(regionManagerLocationUpdates);
    }

    // Status and stop reason are set once per registered transport. If no transport is registered,
    // the status keeps its previous value.
    @Override public void onServiceDisconnected(ComponentName name) {
      for (ListenerTransport transport : listeners.values()) {
        try {
          setStatus(IndoorLocationStatus.STOPPED);
          stopReason = STOP_REASON_SERVICE_DISCONNECTED;
          localizerServiceController.getApi().removeObserver(transport);
        } catch (DeadObjectException e) {
          Log.e(TAG, e.toString());
        } catch (RemoteException e) {
          throw new RuntimeException(e);
        }
      }
      // Clearing the map lets the next connect register a fresh transport. Resetting the login
      // flag makes startLocalizer wait for a new login.
      listeners.clear();
      loggedInSuccessfully = false;
      serviceConnection.onServiceDisconnected(name);
    }
  };

  public static class LocationChoice implements Parcelable {
    public static final Parcelable.Creator<LocationChoice> CREATOR =
        new Parcelable.Creator<LocationChoice>() {
          @Override public LocationChoice[] newArray(int size) {
            return new LocationChoice[size];
          }

          @Override public LocationChoice createFromParcel(Parcel source) {
            // Must read in the same order writeToParcel writes: the ordinal int, then the id.
            // Reordering the enum constants changes which type an ordinal maps to.
            LocationType type = LocationType.values()[source.readInt()];
            String id = source.readString();
            return new LocationChoice(type, id);
          }
        };

    public enum LocationType {
      LOCATION_GROUP_ID, SINGLE_LOCATION_ID
    }

    public final LocationType type;
    public final String id;

    public LocationChoice(LocationType type, String id) {
      Preconditions.checkNotNull(type);
      // A null or empty id throws IllegalArgumentException. Because both fields are final and
      // checked, the null branches in hashCode and equals never apply to constructed objects.
      Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "Must be a valid location choice");
      this.type = type;
      this.id = id;
    }

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(type.ordinal());
      dest.writeString(id);
    }

    @Override public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((id == null) ? 0 : id.hashCode());
      result = prime * result + ((type == null) ? 0 : type.hashCode());
      return result;
    }

    @Override public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      LocationChoice other = (LocationChoice) obj;
      if (id == null) {
        if (other.id != null)
          return false;
      } else if (!id.equals(other.id))
        return false;
      if (type != other.type)
        return false;
      return true;
    }
  }

  public static class ConfigDefaults {
    public static final String NO_STATIC_DATABASE = null;
    public static final long SCAN_AS_FAST_AS_POSSIBLE = -1;
    public static final long DEFAULT_SCAN_RATE = -1;
    /**
     * Used as the default throttle in ListenerTransport, giving at most about one listener
     * delivery per second.
     */
    public static final long LOCATION_UPDATE_INTERVAL = 1000; // milliseconds.
  }

  /**
   * Fields are read at different times: the download flags at construction, every setting on each
   * connect, and locationUpdateInterval on each update. A change therefore takes effect at the
   * next such read.
   */
  public static class Configuration {
    /** Defines whether the manager should download location and floorplan data. */
    public boolean enableAutoDownload = true;

    /** Defines whether the manager should use web location services as a supplement. */
    public boolean enableWebLocation = false;

    /**
     * Defines whether the manager should download data opportunistically when network connection is
     * ideal. Requires enableAutoDownload=true.
     */
    public boolean enableOpportunisticDownloads = true;

    /** Defines whether the manager should download floorplan data. */
    public boolean enableFloorplanDownloads = true;

    /** Defines a single device static database extract location. */
    public String staticDatabasePath = ConfigDefaults.NO_STATIC_DATABASE;

    /*
     * Defines the number of milliseconds between wifi scans. Provide
     * SCAN_AS_FAST_AS_POSSIBLE=ms value to scan as fast as possible or
     * DEFAULT_SCAN_RATE=ms value to use the default rate.
     */
    public long wifiScanDelay = ConfigDefaults.DEFAULT_SCAN_RATE;
    
    /*
     * Defines the number of milliseconds between location updates.
     * This will set the minimum time between receiving location updates.
     */
    public long locationUpdateInterval = ConfigDefaults.LOCATION_UPDATE_INTERVAL;
    
    /*
     * DO NOT USE.  FOR DEVELOPER USE ONLY!
     * 
     */
    public boolean logAndUploadSensorData = false;
  }

  /**
   * Extracts a packaged database from {@code databaseIn} into the "staticdb" location in the
   * application's external files directory.
   */
  public static void extractPackagedDatabase(Context context, InputStream databaseIn)
      throws IOException {
    // Unzips into a "staticdb" directory under the external files directory; setting
    // staticDatabasePath makes the service load a database on connect.
    FileUtils.unzipStream(databaseIn, new File(context.getExternalFilesDir(null), "staticdb"));
  }

  public static String getServerHostName() {
    return DALTATO_SERVER.host;
  }

  /**
   * Both callbacks are posted to the main thread by login.
   */
  public interface LoginListener {
    void onError(String message);

    void onComplete();
  }

  /**
   * Sets LOGGING_IN right away. An error only reaches the listener and does not change the status,
   * and completion without a pending start request also leaves the status as LOGGING_IN.
   */
  public void login(String username, String key, final LoginListener listener) {
    assertApiConnected();
    setStatus(IndoorLocationStatus.LOGGING_IN);
    try {
      localizerServiceController.getApi().subscribe(username, key,
          new ProgressListener.Stub() {

            @Override public void onError(final String message) throws RemoteException {
              handler.post(new Runnable() {
                @Override public void run() {
                  listener.onError(message);
                }
              });
            }

            @Override public void onComplete() throws RemoteException {
              handler.post(new Runnable() {
                @Override public void run() {
                  // The flag is set before the start check, so the startLocalizer call below
                  // passes its login gate instead of returning early.
                  loggedInSuccessfully = true;
                  if (localizerStartRequested) {
                    Log.d(
                        TAG,
                        "Localizer being started automatically as requested, now that login is complete.");
                    // Runs on the main thread before listener.onComplete, so by the time the
                    // caller hears of the login, the status is already LOADING or STARTED.
                    startLocalizer();
                  }
                  listener.onComplete();
                }
              });
            }

            // Login progress is not reported to any listener.
            @Override public void onPrepare(long current, long max) throws RemoteException {
            }

            @Override public void onProgress(long current, long max) throws RemoteException {
            }
          });
    } catch (DeadObjectException e) {
      Log.e(TAG, e.toString());
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }
}
