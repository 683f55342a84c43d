/*
 * Hosts the indoor localizer as a long-running foreground Android service and exposes it to other
 * processes through a LocalizerApi binder. onCreate builds the Wi-Fi scanner, the environment, the
 * early tracker, the location database and the LocalizerController, and onBind records which
 * location or location group to use. Most binder calls are posted to a Handler created in
 * onCreate, so they run one at a time on that thread. Subscribing logs in and stores the HTTP
 * client that downloads and web-location posting share. It then waits for the chosen location data
 * and starts logging, optionally followed by a further download. Download progress fans out to
 * every registered ProgressListener through SafeListener wrappers, which log and drop dead remote
 * callers.
 */
package com.daltato.service;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.selletor.AndroidUtil;
import com.selletor.BitmapPixelSource;
import com.selletor.BlueDotMarker;
import com.selletor.ConnectionListener;
import com.selletor.DeviceInfo2;
import com.selletor.EarlyTracker;
import com.selletor.FloorManager;
import com.selletor.InstanceFactory;
import com.selletor.LazyValue;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.collect.Lists;
import com.selletor.LocalizerApi;
import com.selletor.LocalizerController;
import com.selletor.LocalizerListener;
import com.selletor.LocalizerStarter;
import com.selletor.LocalizerType;
import com.selletor.LocationConfiguration;
import com.selletor.LocationGroup2;
import com.selletor.LocationLoader;
import com.selletor.LocationPoster;
import com.selletor.LocationPoster2;
import com.selletor.LoginClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.selletor.StaticFloorEnvironment;
import com.selletor.NanoClock;
import com.selletor.ObjectStrings;
import com.google.common.base.Preconditions;
import com.selletor.ProgressListener;
import org.apache.thrift.TException;
import com.selletor.ResourceExecutor;
import com.selletor.ResourceForbiddenException;
import com.selletor.ResourceStore;
import com.selletor.RuntimeConfig;
import com.selletor.ServerUrls;
import com.selletor.ServiceConfig;
import com.selletor.SilentErrorHandler;
import com.selletor.UserWebPosition;
import com.selletor.WifiEnvironment;
import com.daltato.indoorlocation.IndoorLocationManager;
import com.daltato.service.data.LocationConfigParcel;
import com.daltato.sensors.wifi.WifiScannerContinuous;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Android service that runs the localizer and exposes it to clients through a binder.
 */
public class LocalizerService extends Service {


  static final Logger log = LoggerFactory.getLogger(LocalizerService.class);
  /**
   * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is not
   * running. ServiceAction also checks it to skip work that was queued before destruction.
   */
  private static LocalizerService instance;
  private EarlyTracker earlyTracker;
  /**
   * Set at most once by onBind, because a later bind carrying a different choice fails checkState.
   * requestDownload and awaitDownloadError read it and need it to be non-null.
   */
  private IndoorLocationManager.LocationChoice locationChoice;
  LocalizerController localizer;
  DefaultHttpClient httpClient;
  /**
   * Built from locationChoice in onBind and passed to startLogging and startLocalizing on the
   * controller. It stays null until a bind supplies a choice.
   */
  private LocalizerStarter activeLocation;
  /**
   * True from the moment requestDownload starts a download until clearState runs after the
   * completion or error callback. While it is true, further requests only add their listener.
   */
  private boolean downloading = false;
  /**
   * Copy-on-write, so the fan-out loops can iterate while another request adds a SafeListener.
   * Each entry is cleared together with the downloading flag.
   */
  private final List<ProgressListener> listeners = new CopyOnWriteArrayList<ProgressListener>();
  private static final ProgressListener noOpListener = new ProgressListener.Stub() {

    @Override
    public void onProgress(long numerator, long denominator) throws RemoteException {
    }

    @Override
    public void onPrepare(long numerator, long denominator) throws RemoteException {
    }

    @Override
    public void onError(String message) throws RemoteException {
    }

    @Override
    public void onComplete() throws RemoteException {
    }
  };

  /**
   * Passed to locationDatabase.loadFromHttp by initializeDownloader. Its enabled flag is toggled
   * from clients through setDebugEnabled.
   */
  final ResourceStore.Settings2 options = new ResourceStore.Settings2();
  LocationLoader locationDatabase;
  /**
   * Bound to the looper of the thread that runs onCreate, which is the main thread for a service.
   * Posting to it serializes the binder's actions with the service lifecycle.
   */
  Handler handler;
  private InstanceFactory locationStore;
  private WifiEnvironment locationProvider;
  private WifiScannerContinuous scanner;
  private ServerUrls configuration;
  public static final LocalizerType defaultLocalizerType = LocalizerType.MULTIPHONE_PEDOM;

  public static LocalizerService getInstance() {
    return instance;
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, LocalizerService.class);
  }

  /**
   * Lifecycle of web-location posting. START_REQUESTED means start was asked for while posting was
   * disabled, and it is retried when setEnabled turns posting on.
   */
  enum WebLocationState {
    STOPPED,
    START_REQUESTED,
    STARTED
  }

  interface WebLocationControl {

    void start();

    void setHttpClient(DefaultHttpClient httpClient);

    void setEnabled(boolean enabled);

    void stop();
  }

  /**
   * Small state machine that owns the LocationPoster and hooks it into the localizer as its
   * initial-location source while it runs.
   */
  final WebLocationControl webLocation = new WebLocationControl() {

    // Filled by setHttpClient after a successful login. start requires it once it actually creates
    // a poster.
    public DefaultHttpClient httpClient;
    private final LocationPoster.Listener locationListener = new LocationPoster.Listener() {

      @Override
      public void onLocations(List<UserWebPosition> w) {
        log.debug("received the locations of other users");
      }
    };

    private boolean enabled = true;
    private WebLocationState state = WebLocationState.STOPPED;
    private LocationPoster poster;

    @Override
    public void start() {
      log.debug("Starting web location thread");
      // Only STOPPED leads to any work. Repeated start calls in the other states just log a
      // warning, so the poster is never created twice.
      switch (state) {
      case STARTED:
        log.warn("Web location is already started");
        break;
      case START_REQUESTED:
        log.warn("Web location is already requested to started");
        break;
      case STOPPED:
        // When posting is disabled, the request is remembered instead of dropped. For example,
        // start with enabled false gives START_REQUESTED, and a later setEnabled(true) resets the
        // state to STOPPED and calls start again, which creates the poster.
        if (enabled) {
          state = WebLocationState.STARTED;
          String deviceId = new DeviceInfo2(LocalizerService.this).getName();
          checkState(httpClient != null,
              "must have a logged-in http client before starting posting web locations");
          poster = new LocationPoster(new LocationPoster2(deviceId, httpClient, configuration));
          poster.addListener(locationListener);
          poster.start();
          // Registers the poster with the localizer so it can serve as the initial location. stop
          // undoes this with clearInitialLocation before the poster is stopped.
          localizer.setInitialLocation(poster);
        } else {
          state = WebLocationState.START_REQUESTED;
        }
        break;
      default:
        break;
      }
    }

    @Override
    public void stop() {
      log.debug("Stopping web location thread");
      // From STARTED, the localizer link and the listener are removed before the poster stops and
      // is dropped, so the next start builds a fresh one. From START_REQUESTED, only the pending
      // request is cancelled.
      switch (state) {
      case STARTED:
        state = WebLocationState.STOPPED;
        localizer.clearInitialLocation();
        poster.removeListener(locationListener);
        poster.stop();
        poster = null;
        break;
      case STOPPED:
        log.warn("Web location is already stopped");
        break;
      case START_REQUESTED:
        // don't ever start now.
        state = WebLocationState.STOPPED;
        break;
      default:
        break;
      }

    }

    @Override
    public void setEnabled(boolean value) {
      // Only a real change of value does anything. A pending request is retried through start. If
      // posting was just disabled, that retry simply returns the state to START_REQUESTED.
      if (enabled != value) {
        enabled = value;
        if (state == WebLocationState.START_REQUESTED) {
          state = WebLocationState.STOPPED;
          start();
        }
      }
    }

    @Override
    public void setHttpClient(DefaultHttpClient httpClient) {
      this.httpClient = httpClient;
    }
  };

  /**
   * Binder methods run on binder threads. Those that change the localizer post a ServiceAction to
   * handler. listNames, getLocationConfigs, lookupString and getBitmap run directly on the calling
   * thread.
   */
  private final LocalizerApi.Stub binder = new LocalizerApi.Stub() {

    public void addObserver(final LocalizerListener observer) throws RemoteException {
      handler.post(new ServiceAction() {

        @Override
        protected void runAction() {
          localizer.addListener(observer);
        }
      });
    }

    public void removeObserver(final LocalizerListener observer) throws RemoteException {
      handler.post(new ServiceAction() {

        @Override
        protected void runAction() {
          localizer.removeListener(observer);
        }
      });
    }

    public List<String> listNames() throws RemoteException {
      // Converts the controller's modes to strings. These are the names that setLocalizerType
      // expects.
      return ObjectStrings.toStringList(localizer.getModes());
    }

    public void setLocalizerType(final String type) throws RemoteException {

      handler.post(new ServiceAction() {

        @Override
        protected void runAction() {
          log.debug("switching localizer type to " + type);
          // LocalizerType.valueOf throws IllegalArgumentException for a name that is not a
          // constant, and that happens on the handler thread, not in the caller.
          localizer.updateMode(NanoClock.nanoTime(), LocalizerType.valueOf(type));
        }
      });
    }

    public List<LocationConfigParcel> getLocationConfigs() throws RemoteException {
      List<LocationConfigParcel> parcels = Lists.newArrayList();
      // Builds one parcel, holding only the id and description, for each location the database
      // reports.
      for (LocationConfiguration l : locationDatabase.getAllLocations()) {
        parcels.add(new LocationConfigParcel(l.id, l.description));
      }
      return parcels;
    }

    public void startLocalizing() throws RemoteException {
      handler.post(new ServiceAction() {
        @Override
        protected void runAction() {
          // Stopping first makes repeated calls a restart rather than a second start. The stop
          // also stops the early tracker and web location.
          LocalizerService.this.stopLocalizing();
          LocalizerService.this.startLocalizing();
        }
      });
    }

    public void stopLocalizing() throws RemoteException {
      handler.post(new ServiceAction() {

        @Override
        protected void runAction() {
          LocalizerService.this.stopLocalizing();
        }
      });
    }

    public void loadConfig(final String id) throws RemoteException {
      handler.post(new ServiceAction() {

        @Override
        protected void runAction() {
          // Turns off HTTP loading in initializeDownloader for the database opened here. The id is
          // used as the directory path handed to openDatabase, and a new controller then replaces
          // the current localizer.
          downloadsEnabled = false;
          openDatabase(id);
          localizer = new LocalizerController(LocalizerService.this, new FloorManager(locationStore,
              locationDatabase, new Random(), false), locationDatabase, configuration, scanner);
        }
      });
    }

    public void reset() throws RemoteException {
      handler.post(new ServiceAction() {
        @Override
        protected void runAction() {
          localizer.refreshMode();
        }
      });
    }

    public void subscribe(final String user, final String password, final ProgressListener callback)
        throws RemoteException {

      handler.post(new ServiceAction() {

        @Override
        protected void runAction() {
          // User name and password pass through the RuntimeConfig keys before login, so the stored
          // value they map to is used rather than the raw argument.
          downloadAfterLogin(RuntimeConfig.usernameKey.get(user).value,
              RuntimeConfig.passwordKey.get(password).value, callback);
        }
      });
    }

    public void setWebLocationEnabled(final boolean enableWebLocation) {
      handler.post(new ServiceAction() {

        @Override
        protected void runAction() {
          webLocation.setEnabled(enableWebLocation);
        }
      });
    }

    public void setOptimisticDownload(final boolean enableOptimisticDownload) {
      // A plain Runnable, not a ServiceAction, so the flag is set even if the action runs after
      // onDestroy has cleared instance.
      handler.post(new Runnable() {
        @Override
        public void run() {
          optimisticDownload = enableOptimisticDownload;
        }
      });
    }

    public void setDebugEnabled(final boolean enabled) {
      handler.post(new ServiceAction() {

        @Override
        protected void runAction() {
          LocalizerService.this.options.enabled = enabled;
        }
      });
    }

    public void setInterval(final long milliseconds) {
      // this special interval value stops the service
      if (milliseconds == 60001)
        stopSelf();

      handler.post(new ServiceAction() {

        @Override
        protected void runAction() {
          localizer.setScanInterval(milliseconds);
        }
      });
    }

    public void setRecordingEnabled(final boolean enabled) {
      handler.post(new ServiceAction() {

        @Override
        protected void runAction() {
          localizer.setLoggingEnabled(enabled);
        }
      });
    }

    public void setCallback(final ProgressListener cb) throws RemoteException {
      handler.post(new ServiceAction() {

        @Override
        protected void runAction() {
          // Registers cb for download progress. A download is started only when none is already
          // running.
          requestDownload(cb);
        }
      });
    }

    /**
     * Returns the description of the named location, or "GPS" for the off-map location.
     */
    @Override
    public String lookupString(String locationName) throws RemoteException {
      // Stays null and is returned as null when the database lookup throws IOException or
      // TException, since both are only logged.
      String locationString = null;
      if (locationName.equals(StaticFloorEnvironment.OFF_MAP.getName())) {
        locationString = "GPS";
      } else {
        try {
          locationString = locationDatabase.getLocation(locationName).description;
        } catch (IOException e) {
          log.error(e.toString());
        } catch (TException e) {
          log.error(e.toString());
        }
      }
      return locationString;
    }

    @Override
    public Bitmap getBitmap(int resource) throws RemoteException {
      // Decodes a drawable resource from this service's own package resources.
      return BitmapFactory.decodeResource(getResources(), resource);
    }

    public void setLoggingEnabled(boolean enabled) {
      setRecordingEnabled(enabled);
    }

    public void setScanningEnabled(boolean enabled) {
      log.debug("setScanningEnabled({}) ignored", enabled);
    }

    public void deleteConfig(String id) {
      log.debug("deleteConfig({}) ignored", id);
    }
  };

  /**
   * Reads the optional location choice from the binding intent and returns the binder.
   */
  @Override
  public IBinder onBind(Intent intent) {
    // Clients that bind without a LocationChoice extra keep whatever choice an earlier bind set,
    // or none at all.
    log.debug("Bound by intent " + intent);
    IndoorLocationManager.LocationChoice choice = intent.getParcelableExtra(
        IndoorLocationManager.LocationChoice.class.getCanonicalName());
    if (choice != null) {
      // redirect to the proper id.
      switch (choice.type) {
      // Both supported types remap the supplied id through a RuntimeConfig key, so the stored
      // choice holds the resolved id, not the one the client sent.
      case SINGLE_LOCATION_ID:
        choice = new IndoorLocationManager.LocationChoice(choice.type,
            RuntimeConfig.locationKey.get(choice.id).value);
        break;
      case LOCATION_GROUP_ID:
        // try to override the group id.
        choice = new IndoorLocationManager.LocationChoice(choice.type,
            RuntimeConfig.locationGroupKey.get(choice.id).value);
        break;
      default:
        // The choice is kept as it is, and createLocationSpec below then throws
        // IllegalStateException for the unsupported type.
        log.error("Unsupported location type override {}", choice.type);
        break;
      }
      // the location choice must not be set and if it is, it must be equal to the first location.
      checkState(locationChoice == null || locationChoice.equals(choice),
          "Location choice already set to %s", locationChoice);

      locationChoice = choice;
      activeLocation = createLocationSpec(locationChoice);
    }
    return binder;
  }

  /**
   * Maps a single-location choice to LocalizerStarter.forLocation and a group choice to
   * forLocationGroup. Any other type, like a null choice or type, is rejected with an exception.
   */
  private static LocalizerStarter createLocationSpec(IndoorLocationManager.LocationChoice choice) {
    checkNotNull(choice);
    checkNotNull(choice.type);
    LocalizerStarter starter;
    switch (choice.type) {
    case SINGLE_LOCATION_ID:
      starter = LocalizerStarter.forLocation(choice.id);
      break;

    case LOCATION_GROUP_ID:
      starter = LocalizerStarter.forLocationGroup(choice.id);
      break;
    default:
      throw new IllegalStateException("Unsupported choice type " + choice.type);
    }
    return starter;
  }

  @Override
  public void onCreate() {
    // The order matters: RuntimeConfig must exist before ServerUrls.fromConfig reads it, and the
    // scanner and environment must exist before the early tracker and database use them. The
    // handler is created before any binder call can post to it.
    super.onCreate();
    instance = this;
    if (!RuntimeConfig.hasInstance())
      RuntimeConfig.setInstance(new ServiceConfig());

    // Registers a default error handler before any background work starts.
    SilentErrorHandler.register();
    this.configuration = ServerUrls.fromConfig();

    scanner = new WifiScannerContinuous(this, false);
    this.locationProvider = new WifiEnvironment(this, scanner, configuration,
        WifiEnvironment.ToastBehavior.HIDE);
    log.info("LocalizerService onCreate.  Build date: " + AndroidUtil.getBuildTimeString(this));
    log.info("External file directory: " + getExternalFilesDir(null));

    handler = new Handler();
    // Starts a scan session right away so tracking data is being gathered before localization
    // begins.
    earlyTracker = new EarlyTracker(this.locationProvider
        .createScanSession("early localization tracker"));
    earlyTracker.startTracking();
    locationStore = new InstanceFactory(BitmapPixelSource.class);

    // The initial database lives in the environment's storage base directory, and downloads start
    // enabled. loadConfig later switches to another directory with downloads disabled.
    openDatabase(locationProvider.getStorage().getBaseDir().getPath());
    downloadsEnabled = true;

    FloorManager floorManager = new FloorManager(locationStore, locationDatabase, new Random(),
        false);
    localizer = new LocalizerController(this, floorManager, locationDatabase, configuration,
        scanner);
    log.debug("Starting service in foreground");
    // Runs in the foreground so the system is less likely to kill the service while it is
    // localizing.
    this.startForeground(0, new Notification());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    log.info("Localizer service destroying");
    // Stops the tracker, web location and localizer before logging stops. Clearing instance last
    // makes any ServiceAction still queued on handler a no-op.
    this.stopLocalizing();
    this.stopForeground(true);
    this.localizer.stopLogging();
    instance = null;
  }

  // required by android
  @Override
  public int onStartCommand(Intent i, int flags, int startid) {
    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY;
  }

  private void openDatabase(String path) {
    File dir = new File(path);

    // Each call replaces locationDatabase with a loader over a binary-enabled ResourceStore in
    // dir. The previous loader is simply dropped.
    ResourceStore resourceStore = new ResourceStore(dir, null);
    resourceStore.enableBinary();

    this.locationDatabase = new LocationLoader(resourceStore, new ResourceExecutor());
    log.debug("database dir: " + dir);
  }

  /**
   * Set true in onCreate and false by loadConfig. initializeDownloader loads over HTTP only while
   * it is true.
   */
  boolean downloadsEnabled;
  /**
   * Decides whether a successful login is followed by a further download through requestDownload
   * before logging restarts.
   */
  boolean optimisticDownload;

  /**
   * Relies on activeLocation having been set by onBind. Logging is started before localizing, and
   * web location starts last because it hooks into the running localizer.
   */
  final void startLocalizing() {
    this.localizer.startLogging(activeLocation);
    this.localizer.startLocalizing(activeLocation);
    webLocation.start();
  }

  final void stopLocalizing() {
    // Reverse of startLocalizing, with the early tracker also stopped, since it is not needed once
    // localization has been requested to stop.
    this.earlyTracker.stopTracking();
    this.webLocation.stop();
    this.localizer.stopLocalizing();
  }

  private void requestDownload(ProgressListener callback) {
    // A null callback is allowed and adds no listener, but it can still start a download that
    // other listeners join later.
    if (callback != null)
      listeners.add(new SafeListener(callback));

    if (downloading) {
      log.info("Since we've added ourself as a listener, nothing more needs to be done. The download process is already underway.");
    } else {
      downloading = true;

      // One fan-out listener forwards each event to every entry in listeners. A failing remote
      // listener is logged and skipped, so the others still get the event.
      final SafeListener safeListener = new SafeListener(new ProgressListener.Stub() {

        // Resets the download state so that the next requestDownload starts a new download with an
        // empty listener list.
        private void clearState() {
          downloading = false;
          listeners.clear();
        }

        @Override
        public void onProgress(final long numerator, final long denominator) throws RemoteException {
          for (ProgressListener l : listeners) {
            try {
              l.onProgress(numerator, denominator);
            } catch (DeadObjectException ex) {
              log.warn("listener {} is dead.  {}", l, LazyValue.stackTraceOf(ex));
            } catch (RemoteException ex) {
              log
                  .warn("listener {} threw an exception.  {}", l, LazyValue.stackTraceOf(ex));
            }
          }
        }

        @Override
        public void onPrepare(final long numerator, final long denominator)
            throws RemoteException {
          for (ProgressListener l : listeners) {
            try {
              l.onPrepare(numerator, denominator);
            } catch (DeadObjectException ex) {
              log.warn("listener {} is dead.  {}", l, LazyValue.stackTraceOf(ex));
            } catch (RemoteException ex) {
              log
                  .warn("listener {} threw an exception.  {}", l, LazyValue.stackTraceOf(ex));
            }
          }
        }

        @Override
        public void onError(final String message) throws RemoteException {

          // Terminal events are posted to handler so that clearState runs on the same thread as
          // requestDownload. Otherwise a request could join a download just as its state is being
          // cleared.
          handler.post(new Runnable() {

            @Override
            public void run() {
              for (ProgressListener l : listeners) {
                try {
                  l.onError(message);
                } catch (DeadObjectException ex) {
                  log.warn("listener {} is dead.  {}", l, LazyValue.stackTraceOf(ex));
                } catch (RemoteException ex) {
                  log.warn("listener {} threw an exception.  {}", l, LazyValue
                      .stackTraceOf(ex));
                }
              }

              clearState();
            }
          });
        }

        @Override
        public void onComplete() throws RemoteException {

          handler.post(new Runnable() {

            @Override
            public void run() {
              for (ProgressListener l : listeners) {
                try {
                  l.onComplete();
                } catch (DeadObjectException ex) {
                  log.warn("listener {} is dead.  {}", l, LazyValue.stackTraceOf(ex));
                } catch (RemoteException ex) {
                  log
                      .warn("listener {} threw an exception.  {}", l, LazyValue.stackTraceOf(ex));
                }
              }

              clearState();
            }
          });
        }

      });

      // Throws NullPointerException if no bind has supplied a location choice.
      Preconditions.checkNotNull(locationChoice);
      switch (locationChoice.type) {
      case SINGLE_LOCATION_ID:
        downloadLocation(locationChoice.id, safeListener);
        break;
      case LOCATION_GROUP_ID:
        // The group path hands the fan-out listener to downloadLocationGroup twice: once wrapped
        // as a progress listener, and once through this LocationListener2 passed to the group
        // downloader.
        downloadLocationGroup(locationChoice.id, safeListener,
            new LocationLoader.LocationListener2() {
              @Override
              public void onComplete(ResourceStore.DownloadProgress progress) {
                safeListener.onComplete();
              }

              @Override
              public void onProgress(ResourceStore.DownloadProgress progress) {
                // Reports download progress as bytes downloaded out of total bytes.
                safeListener.onProgress(progress.downloadedBytes, progress.getTotalBytes());
              }

              @Override
              public void onError(Throwable error) {
                safeListener.onError(error.toString());
              }
            });

        break;
      default:
        log.error("Unsupported location type " + locationChoice.type);
        break;
      }
    }
  }

  // -------------------
  // Methods managed by the main localizer callback area

  final void initializeDownloader() {
    // Runs during login after httpClient is set. It blocks until the base data has loaded over
    // HTTP, and an interruption or a failed load is only logged, so login still goes on.
    log.debug("Initialize downloader = {}", downloadsEnabled);
    if (downloadsEnabled) {
      try {
        if (httpClient == null)
          throw new RuntimeException("Can't enable downloads without a logged in http client.");
        // The future's result is not used. Calling get only waits for the load and surfaces its
        // failure as ExecutionException.
        ListenableFuture<?> result = locationDatabase.loadFromHttp(httpClient, options,
            new ConnectionListener(this), configuration, "static/v3/base.local");

        result.get();
        log.info("Online connection established successfully.");
      } catch (InterruptedException ex) {
        log.info("Interrupted, downloads will be disabled.");
      } catch (ExecutionException ex) {
        log.error("Couldn't resolve server, downloads will be disabled.");
      }
    }
  }

  /**
   * Logs in, shares the resulting HTTP client, loads the base data and default icons, then
   * finishes through safeListener. That listener waits for the chosen location data before it
   * reports success.
   */
  private void downloadAfterLogin(String username, String password, ProgressListener callback) {
    final SafeListener safeListener = new SafeListener(callback) {

      @Override
      public void onComplete() {

        // Blocks until the chosen location or group has loaded. A non-null message turns this
        // completion into an error for the client, and logging is not started.
        final String failure = awaitDownloadError();
        if (failure != null) {
          super.onError(failure);
          return;
        }

        // Logging needs a starter, so a bind must have supplied a location choice before login
        // completes.
        checkState(activeLocation != null);

        super.onComplete();
        // With optimistic download, requestDownload is posted to handler. Whether that download
        // finishes or fails, reloadLocalizer posts startLogging with activeLocation. Without it,
        // logging starts immediately.
        if (optimisticDownload) {
          final ProgressListener.Stub reloadListener = new ProgressListener.Stub() {

            private void reloadLocalizer() {
              handler.post(new Runnable() {

                @Override
                public void run() {
                  localizer.startLogging(activeLocation);
                }
              });
            }

            @Override
            public void onError(String message) throws RemoteException {
              reloadLocalizer();
            }

            @Override
            public void onComplete() throws RemoteException {
              reloadLocalizer();
            }

            @Override
            public void onPrepare(long numerator, long denominator) throws RemoteException {
            }

            @Override
            public void onProgress(long numerator, long denominator) throws RemoteException {
            }
          };
          handler.post(new Runnable() {

            @Override
            public void run() {
              log.info("optimistic early download of data");
              requestDownload(reloadListener);
            }
          });
        } else
          localizer.startLogging(activeLocation);
      };
    };

    // login
    final LoginClient loginClient = new LoginClient(username, password, configuration);
    // The login result arrives through a ServiceAction, so it is ignored if the service has been
    // destroyed by then.
    loginClient.start(new ServiceAction() {

      @Override
      protected void runAction() {

        if (loginClient.isLoggedIn()) {
          // The client is stored before initializeDownloader runs because that method requires it,
          // and web location gets the same client for posting.
          httpClient = loginClient.getClient();
          webLocation.setHttpClient(httpClient);
          initializeDownloader();
          BlueDotMarker.loadDefaultIconsSync(locationDatabase);
          safeListener.onComplete();
        } else {
          safeListener.onError("login failed");
        }
      }
    });
  }

  /**
   * Waits for the chosen location or location group to download.
   *
   * @return an error message, or null if the download succeeded
   */
  private String awaitDownloadError() {
    // Blocks the calling thread on the download futures and turns each failure into a
    // client-facing message.
    switch (locationChoice.type) {
    case SINGLE_LOCATION_ID:
      ListenableFuture<LocationConfiguration> locFut =
          locationDatabase.loadLocationConfig(locationChoice.id);
      try {
        locFut.get();
      } catch (CancellationException ex) {
        log.warn("Location download after login cancelled", ex);
        return "Location download cancelled: " + ex.getMessage();
      } catch (InterruptedException ex) {
        log.warn("Location download after login interrupted", ex);
        return "Location download interrupted: " + ex.getMessage();
      } catch (ExecutionException ex) {
        log.warn("Location download after login failed", ex);
        return "Trouble downloading location: " + ex.getMessage();
      }
      break;
    case LOCATION_GROUP_ID:
      ListenableFuture<LocationGroup2> grpFut =
          locationDatabase.loadLocationGroupConfig(locationChoice.id);
      try {
        // A group counts as downloaded only when both its configuration and its member locations
        // have loaded, and they are awaited in that order.
        grpFut.get();
        locationDatabase.loadLocationGroupLocations(locationChoice.id).get();
      } catch (InterruptedException ex) {
        log.warn("Location group download after login interrupted", ex);
        return "Group download interrupted: " + ex.getMessage();
      } catch (ExecutionException ex) {
        log.warn("Location group/locations download after login failed", ex);
        return "Trouble downloading location group: " + ex.getMessage();
      }
      break;
    default:
      log.error("Unsupported id type {} with id {}", locationChoice.type, locationChoice.id);
      // Unsupported types fail at once with a message instead of waiting.
      return "Failed to download " + locationChoice.id;
    }

    return null;
  }

  private void downloadLocation(final String id, ProgressListener cb) {
    final SafeListener safeListener = new SafeListener(cb);
    // The first listener reports preparation as onPrepare and ignores its own completion. The
    // second reports the main download as onProgress and signals the final onComplete.
    locationDatabase.loadLocation(id, new LocationLoader.LocationListener2() {

      @Override
      public void onProgress(ResourceStore.DownloadProgress progress) {
        safeListener.onPrepare(progress.downloadedBytes, progress.getTotalBytes());
      }

      @Override
      public void onComplete(ResourceStore.DownloadProgress progress) {
        // ignored.
      }

      @Override
      public void onError(Throwable error) {
        // A forbidden resource is reported with the location id. Any other error passes on its own
        // message, which may be null.
        if (error instanceof ResourceForbiddenException) {
          safeListener.onError("Permission error for location: " + id);
        } else {
          safeListener.onError(error.getMessage());
        }
      }
    }, new LocationLoader.LocationListener2() {

      @Override
      public void onProgress(ResourceStore.DownloadProgress progress) {
        safeListener.onProgress(progress.downloadedBytes, progress.getTotalBytes());
      }

      @Override
      public void onComplete(ResourceStore.DownloadProgress progress) {
        safeListener.onComplete();
      }

      @Override
      public void onError(Throwable error) {
        if (error instanceof ResourceForbiddenException) {
          safeListener.onError("Permission error for location: " + id);
        } else {
          safeListener.onError(error.getMessage());
        }
      }
    });
  }

  private void downloadLocationGroup(final String groupId,
      final ProgressListener progressCallback, LocationLoader.LocationListener2 callback) {

    // Only logs, with a stack trace to show the caller. The download request still goes ahead.
    if (!locationDatabase.isOnlineMode())
      log.error("Offline mode shouldn't attempt to download anything! {}",
          LazyValue.stackTraceOf(new Throwable()));

    final SafeListener safeListener = new SafeListener(progressCallback);
    log.debug("Request a download for location group " + groupId);
    // The downloader is an inner class bound to locationDatabase. It gets the early tracker's
    // tracker and the caller's listener in addition to the two listeners below.
    LocationLoader.LocationGroupDownloader downloader =
        locationDatabase.new LocationGroupDownloader(groupId, earlyTracker.getTracker(), callback);
    downloader.downloadGroup(new LocationLoader.LocationListener2() {

      @Override
      public void onProgress(ResourceStore.DownloadProgress progress) {
        safeListener.onPrepare(progress.downloadedBytes, progress.getTotalBytes());
      }

      @Override
      public void onComplete(ResourceStore.DownloadProgress progress) {
        // ignored.
      }

      @Override
      public void onError(Throwable error) {
        if (error instanceof ResourceForbiddenException) {
          safeListener.onError("Permission error for group: " + groupId);
        } else {
          safeListener.onError(error.getMessage());
        }
      }
    }, new LocationLoader.LocationListener2() {

      @Override
      public void onProgress(ResourceStore.DownloadProgress progress) {
        safeListener.onProgress(progress.downloadedBytes, progress.getTotalBytes());
      }

      @Override
      public void onComplete(ResourceStore.DownloadProgress progress) {
        safeListener.onComplete();
      }

      @Override
      public void onError(Throwable error) {
        if (error instanceof ResourceForbiddenException) {
          safeListener.onError("Permission error for group: " + groupId);
        } else {
          safeListener.onError(error.getMessage());
        }
      }
    });
  }

  /**
   * Adapts a remote ProgressListener for local callers. A DeadObjectException means the remote
   * process is gone and is only logged, while any other RemoteException is rethrown unchecked.
   */
  static class SafeListener implements ProgressListener {

    private final ProgressListener delegate;

    public SafeListener(ProgressListener delegate) {
      this.delegate = delegate;
    }

    @Override
    public void onProgress(long numerator, long denominator) {
      try {
        delegate.onProgress(numerator, denominator);
      } catch (DeadObjectException ex) {
        log.warn(ex.toString());
      } catch (RemoteException ex) {
        throw new RuntimeException(ex);
      }
    }

    @Override
    public void onPrepare(long numerator, long denominator) {
      try {
        delegate.onPrepare(numerator, denominator);
      } catch (DeadObjectException ex) {
        log.warn(ex.toString());
      } catch (RemoteException ex) {
        throw new RuntimeException(ex);
      }
    }

    @Override
    public void onError(String message) {
      try {
        delegate.onError(message);
      } catch (DeadObjectException ex) {
        log.warn(ex.toString());
      } catch (RemoteException ex) {
        throw new RuntimeException(ex);
      }
    }

    @Override
    public void onComplete() {
      try {
        delegate.onComplete();
      } catch (DeadObjectException ex) {
        log.warn(ex.toString());
      } catch (RemoteException ex) {
        throw new RuntimeException(ex);
      }
    }

    @Override
    public IBinder asBinder() {
      // Returns the delegate's binder, so the wrapper shares the remote listener's identity.
      return delegate.asBinder();
    }
  }

  /**
   * A wrapper class for service tasks that makes sure the service is still running
   * at the time of execution.
   */
  abstract class ServiceAction implements Runnable {

    @Override
    public void run() {
      // Skips the action once onDestroy has cleared instance, so work still queued on handler does
      // not touch a torn-down localizer.
      if (instance != null)
        runAction();
    }

    protected abstract void runAction();
  }
}
