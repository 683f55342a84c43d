/*
 * Loads location and location-group resources through a ResourceStore. Each job runs on a
 * ResourceExecutor under a string key built by buildKey, and per-key state is reported to the
 * executor's ResourceStatusTracker. Fetching goes through a replaceable LocationDownloader, which
 * starts as an offline stub that only logs; setLoader and loadFromHttp install a real one from
 * inside an executor task. Most load methods first run the downloader and then read the stored
 * result from the ResourceStore. ProgressTracker and LoadCallbacks adapt listener callbacks, and
 * LocationGroupDownloader fetches a whole group in a computed order.
 */
package com.selletor;
import com.google.common.util.concurrent.ListenableFuture; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions; import com.google.common.base.Strings; import org.apache.thrift.protocol.TBinaryProtocol; import org.apache.thrift.TException; import org.apache.thrift.transport.THttpClient; import com.google.common.base.Throwables;
import com.selletor.DownloadOrderCalculator.DownloadOrder;
import com.selletor.HttpResourceLoader.ConnectionChecker;
import com.selletor.ResourceExecutor.ResourceCallback;
import com.selletor.ResourceExecutor.ResourceParser;
import com.selletor.ResourceStatusTracker.TaskState;
import com.selletor.ResourceStore.DownloadListener;
import com.selletor.ResourceStore.DownloadProgress;
import com.selletor.ResourceStore.Downloader;
import com.selletor.ResourceStore.Settings2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.impl.client.DefaultHttpClient;

public class LocationLoader {
  private static final Logger LOG = LoggerFactory.getLogger(LocationLoader.class);

  /**
   * A LocationListener2 for callers that want none of the progress, error or completion callbacks.
   */
  public static final LocationListener2 NO_OP_LISTENER = new LocationListener2() {
    @Override
    public void onProgress(DownloadProgress download) { }
    @Override
    public void onError(Throwable t) { }
    @Override
    public void onComplete(DownloadProgress download) { }
  };
  /**
   * The downloader used until setLoader replaces it. Each method only logs and returns, so callers
   * that then read from the ResourceStore get whatever is already stored locally.
   */
  private static final LocationDownloader OFFLINE_DOWNLOADER = new LocationDownloader() {
    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public void downloadIconFile(String locationName, String fileName, DownloadListener progressListener)
        throws IOException {
      log.warn("You are in OFFLINE_MODE but are attempting to download an icon image {} {}",
        locationName, fileName);
      return ;
    }

    @Override
    public void downloadLocationFiles(String locationName, DownloadListener versionProgressListener,
      DownloadListener fileProgressListener) throws IOException, TException {
      log.error("You are in OFFLINE_MODE but are attempting to download a location {}", locationName);
    }

    @Override
    public void downloadGroupConfig(String locationGroupName) throws IOException, TException {
      log.error("You are in OFFLINE_MODE but are attempting to download the location configurations " +
            "for a location group {}", locationGroupName);
    }

    @Override
    public void downloadGroupMetadata(String locationGroupName) throws IOException, TException,
      PermissionException {
      log.error("You are in OFFLINE_MODE but are attempting to download the metadata for location group {}",
        locationGroupName);
    }
  };
  /**
   * Ignores progress and completion; used where download progress is not reported.
   */
  public static final DownloadListener EMPTY_CALLBACK = new DownloadListener() {
    @Override
    public void onComplete(DownloadProgress download) { }
    @Override
    public void onProgress(DownloadProgress download) { }
  };

  private final ResourceStore remoteLoader;
  /**
   * This field is not final: setLoader swaps it from an executor task, and isOnlineMode compares
   * it with the offline stub by identity.
   */
  private LocationLoader.LocationDownloader downloader;
  private final ResourceExecutor taskRunner;

  public LocationLoader(ResourceStore remoteLoader, ResourceExecutor taskRunner) {
    this.remoteLoader = remoteLoader;
    this.downloader = OFFLINE_DOWNLOADER;
    this.taskRunner = taskRunner;
  }

  public static String buildKey(String prefix, String identifier) {
    // Example: buildKey("icon", "lobby/a:b") gives "icon:lobby:a:b", and a null identifier gives
    // "icon:". Only the identifier's '/' characters are replaced, not the prefix's.
    return prefix + ":" +Strings.nullToEmpty(identifier).replace("/", ":");
  }

  /**
   * The download and the file read share one key. If either throws an IOException, the key ends as
   * ERROR and callback.onFailed gets the exception. Other exceptions from onLoaded pass through
   * without changing the key's state.
   */
  private static void downloadToFile(DownloadJob downloadJob,
                                     String fileName, ResourceCallback callback) {
    try {
      // PROCESSING is the state run sets once the download action returns. DONE follows only after
      // onLoaded has consumed the stream.
      downloadJob.start(TaskState.PROCESSING);
      callback.onLoaded(new FileInputStream(fileName));
      downloadJob.updateState(TaskState.DONE);
    } catch (IOException e) {
      downloadJob.updateState(TaskState.ERROR);
      callback.onFailed(e);
    }
  }

  public void downloadLocation(
      final String location, DownloadListener versionProgressListener,
      DownloadListener progressListener)
      throws IOException, TException {
    LOG.debug("Will now download location {}", location);
    ResourceStatusTracker tracker = getProgressTracker();
    // Produces keys such as "location:<location>:version_data". The PASSTHROUGH trackers append
    // each current file name under this prefix.
    ProgressTracker versionTracker = new ProgressTracker(tracker,
            LocationLoader.buildKey("location",
                    location + ":version_data"), versionProgressListener);
    ProgressTracker fileTracker = new ProgressTracker(tracker,
            LocationLoader.buildKey("location", location + ":file"),
            progressListener);
    LOG.debug("Calling downloadLocation on downloader {} of type {}",
            downloader, downloader.getClass());
    downloader.downloadLocationFiles(location, versionTracker, fileTracker);
  }

  public void loadLocation(final String location, LocationListener2 progressListener,
      LocationListener2 completeListener) {
    // The progress listener receives version-data callbacks, and the complete listener receives
    // file callbacks. An error goes to the progress listener until its onComplete, and to the
    // complete listener after that. Nothing is returned, so callers learn the outcome only through
    // these listeners.
    final String key = buildKey("location", location);
    final LoadCallbacks callbacks = new LoadCallbacks(progressListener, completeListener);
    taskRunner.submit(key, callbacks.wrapCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // primaryTracker is passed as the version listener and fallbackTracker as the file
        // listener. This order decides which LocationListener2 gets an error.
        downloadLocation(location, callbacks.primaryTracker, callbacks.fallbackTracker);
        return null;
      }
    }));
  }

  public ListenableFuture<Void> downloadIcon(final String location, final String iconFileName,
      final ResourceCallback callback) {
    // The same ".png" name is used both to download and to build the local icon path that is
    // opened afterwards.
    final String fileName = iconFileName + ".png";
    // Example: location "L" and icon "x" give the key "icon:L:x".
    final String key = buildKey("icon", location + ":" + iconFileName);
    return taskRunner.submit(key, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // getIconPath is evaluated before downloadToFile starts, so the path is fixed before the
        // download runs.
        downloadToFile(new DownloadJob(key, new DownloadAction() {
          @Override
          public void execute(DownloadListener listener) throws IOException {
            downloader.downloadIconFile(location, fileName, listener);
          }
        }), remoteLoader.getIconPath(location, fileName), callback);
        return null;
      }
    });
  }

  public RegionList2 getLocationInfo(String location) throws IOException, TException {
    return remoteLoader.loadRegionSet(location);
  }

  public <U> ListenableFuture<U> submit(String key, Callable<U> task) {
    return taskRunner.submit(key, task);
  }

  public <U> ListenableFuture<U> loadFloorplanImage(final String location,
      final ResourceParser<U> parser) {
    final String key = buildKey("floorplan_image", location);
    return taskRunner.submit(key, new Callable<U>() {
      @Override
      public U call() throws Exception {
        // Only the stored image is read here; nothing is downloaded for this key.
        String floorplanImagePath = remoteLoader.getFloorplanImagePath(location);
        FileInputStream stream = new FileInputStream(floorplanImagePath);
        return parser.parse(stream);
      }
    });
  }

  public boolean isLocationDownloaded(FloorLocation location) {
    // The image path is keyed by the geometry's image id, while the region set file is keyed by
    // the floor id. A floor with no region set needs only the image file.
    String floorplanImagePath = remoteLoader.getFloorplanImagePath(location.geometry.image.id);
    return new File(floorplanImagePath).isFile() &&
        (Strings.isNullOrEmpty(location.floor.regionSet) ||
            remoteLoader.getRegionSetFile(location.floor.id).isFile());
  }

  /**
   * Ties a group name and a scan window to a DownloadQueue that fetches the group's locations in
   * priority order.
   */
  public class LocationGroupDownloader {
    private final String groupName;
    private final SlidingWindow scanner;
    /**
     * This field is a DownloadQueue built from this loader and the constructor's listener, not a
     * plain listener.
     */
    public final DownloadQueue progressListener;

    public LocationGroupDownloader(String groupName, SlidingWindow scanner,
                                   LocationListener2 progressListener) {
      this.groupName = groupName;
      this.scanner = scanner;
      this.progressListener = new DownloadQueue(LocationLoader.this, progressListener);
    }

    public ListenableFuture<Void> downloadGroup(LocationListener2 progressListener,
        LocationListener2 completeListener) {
      final String key = buildKey("group", groupName);
      final LoadCallbacks callbacks = new LoadCallbacks(progressListener, completeListener);
      // An exception thrown by downloadGroupFiles reaches a listener through LoadCallbacks and
      // also fails the returned future.
      return taskRunner.submit(key, callbacks.wrapCallable(new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          downloadGroupFiles(callbacks.primaryTracker, callbacks.fallbackTracker);
          return null;
        }
      }));
    }

    /**
     * Order matters. Metadata and configurations are fetched before LocationGroup.load builds the
     * group from this loader, and the group is needed to order the downloads. PermissionException
     * becomes ResourceForbiddenException; TException becomes an IOException carrying its
     * stack trace.
     */
    public void downloadGroupFiles(DownloadListener versionListener, DownloadListener fileProgressListener)
        throws IOException, InterruptedException {
      // download the metadata and the location configurations of the location group
      Profiler profiler = new Profiler(true);
      try {
        Profiler.Timer p = profiler.startTimer("downloading location group");
        // The metadata call is the only one that can raise PermissionException, so the handler
        // below covers it.
        downloader.downloadGroupMetadata(groupName);
        p.stop();
        p = profiler.startTimer("downloading location configurations in group");
        downloader.downloadGroupConfig(groupName);
        p.stop();
      } catch (PermissionException e) {
        throw new ResourceForbiddenException(e.getMessage());
      } catch (TException e) {
        throw new IOException(Throwables.getStackTraceAsString(e));
      }

      ResourceStatusTracker tracker = getProgressTracker();
      // SUPPRESSED trackers hold back the delegate's onComplete. finalizeSuppressed releases it at
      // the end, after all prioritized tasks have finished with no recorded failure.
      ProgressTracker versionTracker = new ProgressTracker(tracker,
          buildKey("group", groupName + ":*:v:"), versionListener, ProgressTracker.TrackerMode.SUPPRESSED);
      ProgressTracker fileTracker = new ProgressTracker(tracker,
          buildKey("group", groupName + ":*:f:"), fileProgressListener, ProgressTracker.TrackerMode.SUPPRESSED);

      // create the location group for ordering purposes
      LocationGroup group;
      try {
        Profiler.Timer p = profiler.startTimer("loading multilocation set for group");
        group = LocationGroup.load(LocationLoader.this, groupName);
        p.stop();
      } catch (TException e) {
        String message = Throwables.getStackTraceAsString(e);
        throw new IOException("Trouble creating the multi-location set\n" + message);
      }

      // figure out the order to download the locations
      Profiler.Timer p = profiler.startTimer("calculating download order");
      // The order depends on the current scan window as well as on the group.
      DownloadOrder order = new SizeDownloadOrderCalculator(scanner, group).calculateDownloadOrder();
      p.stop();

      // download each location and wait for completion
      p = profiler.startTimer("downloading prioritized location");
      // Every queued location reports through these two shared trackers, so each tracker's
      // buffered onComplete is the last one reported by any location.
      progressListener.enqueue(order, versionTracker, fileTracker);
      progressListener.start();
      // This blocks until the prioritized tasks finish and can throw the InterruptedException that
      // this method declares.
      progressListener.awaitPrioritizedTasks();
      p.stop();
      Iterator<Throwable> i = progressListener.getFailures().iterator();
      // Only the first recorded failure is thrown. An IOException, RuntimeException or Error is
      // rethrown as it is, and any other Throwable is wrapped as an IOException holding its stack
      // trace text.
      if (i.hasNext()) {
        Throwable e = i.next();
        Throwables.propagateIfPossible(e, IOException.class);
        throw new IOException(Throwables.getStackTraceAsString(e));
      }
      LOG.trace("progressive download performance {}", profiler);
      // Each tracker must have buffered an onComplete by now, or Check.checkState fails.
      versionTracker.finalizeSuppressed();
      fileTracker.finalizeSuppressed();
    }
  }

  /**
   * Optionally supports buffering progress updates, waiting until the next download target
   * before reporting completion of the earlier task.
   */
  static class ProgressTracker implements DownloadListener {
    /**
     * The latest onComplete held back in SUPPRESSED mode. finalizeSuppressed passes it to the
     * delegate and clears it.
     */
    private DownloadProgress pendingDocument;

    /**
     * PASSTHROUGH forwards each onComplete to the delegate as it arrives.
     */
    public enum TrackerMode {
      SUPPRESSED,
      PASSTHROUGH
    }

    /**
     * This is shared with the executor. It receives a DOWNLOADING or DONE state for each file key
     * and byte progress under the prefix key.
     */
    private final ResourceStatusTracker progress;
    private final String keyPrefix;
    private final DownloadListener delegate;
    private final TrackerMode mode;
    /**
     * completedFiles count at the last key change. Starting at -1 means the first onProgress with
     * a non-negative count always opens a key.
     */
    private long lastTimestamp = -1;
    /**
     * lastKey stays null until the first onProgress opens a key, so an onComplete before any
     * progress marks nothing DONE. It is never reset, so each later onComplete marks the same key
     * DONE again.
     */
    private String lastKey = null;

    public ProgressTracker(ResourceStatusTracker progress, String keyPrefix,
                           DownloadListener delegate, TrackerMode mode) {
      this.progress = progress;
      this.keyPrefix = keyPrefix;
      this.delegate = delegate;
      this.mode = mode;
    }

    public ProgressTracker(ResourceStatusTracker progress, String keyPrefix,
                           DownloadListener delegate) {
      // Trackers built without a mode forward completions right away.
      this(progress, keyPrefix, delegate, TrackerMode.PASSTHROUGH);
    }

    /**
     * Allowed only in SUPPRESSED mode with an onComplete buffered. A second call fails the check
     * because the field is cleared after the first.
     */
    public void finalizeSuppressed() {
      Preconditions.checkState(mode == TrackerMode.SUPPRESSED, "calling finalize on non-suppressed tracker");
      Preconditions.checkState(this.pendingDocument != null,
              "either you haven't gotten an onComplete yet or you're calling it multiple times");
      // The delegate receives only the most recent buffered completion; earlier ones were
      // overwritten.
      delegate.onComplete(this.pendingDocument);
      this.pendingDocument = null;
    }

    /**
     * Closes the previous key first. In SUPPRESSED mode each call overwrites the buffer, so only
     * the last onComplete reaches the delegate.
     */
    @Override
    public void onComplete(DownloadProgress download) {
      if (lastKey != null) {
        // The key is closed before the completion is forwarded or buffered, so the tracker shows
        // DONE before the delegate hears of it.
        reportCompletion(download);
      }

      if (mode == TrackerMode.SUPPRESSED) {
        this.pendingDocument = download;
      } else {
        delegate.onComplete(download);
      }
    }

    /**
     * A rise in completedFiles means a new file is current. The previous key is marked DONE and
     * "<prefix>:<currentFile>" is set to DOWNLOADING, with '/' turned into ':'. Example: prefix
     * "p", file "a/b" gives "p:a:b". The delegate gets every onProgress in both modes.
     */
    @Override
    public void onProgress(DownloadProgress download) {
      // we're at the next key! report the previous key as done
      if (download.completedFiles > lastTimestamp) {
        if (lastKey != null) {
          reportCompletion(download);
        }

        lastTimestamp = download.completedFiles;
        lastKey = keyPrefix + ":" + Strings.nullToEmpty(
                download.currentFile).replace("/", ":");
        progress.setState(lastKey, TaskState.DOWNLOADING);
      }

      delegate.onProgress(download);
      // Overall byte progress is recorded against the prefix key itself, and the per-file keys
      // only carry states. The delegate is called before the tracker is updated.
      progress.setProgress(keyPrefix, download.downloadedBytes, download.getTotalBytes());
    }

    /**
     * Reports completion for the last key since we are at the next one
     * @param download
     */
    private void reportCompletion(DownloadProgress download) {
      // The state is set to DONE first; then the byte counts are written and cleared, leaving only
      // the DONE state on the key.
      progress.setState(lastKey, TaskState.DONE);
      progress.setProgress(lastKey, download.currentBytes, download.currentTotal);
      progress.clearProgress(lastKey);
    }
  }

  public interface LocationListener2 {
    void onProgress(DownloadProgress download);
    void onError(Throwable t);
    void onComplete(DownloadProgress download);
  }

  /**
   * Adapts two LocationListener2 into DownloadListeners and routes errors between them.
   * primaryTracker.onComplete calls primary.onComplete and sends later errors to fallback.
   * primaryTracker.onProgress calls primary.onProgress and sends errors back to primary.
   */
  static class LoadCallbacks {
    /**
     * Set to true only after primary completes and reset on the next primary progress, so
     * handleError follows whichever listener's phase is current.
     */
    private boolean useFallback;
    private final LocationListener2 primary;
    private final LocationListener2 fallback;
    public final DownloadListener primaryTracker;
    public final DownloadListener fallbackTracker;

    public LoadCallbacks(LocationListener2 primary, LocationListener2 fallback) {
      this.useFallback = false;
      this.primary = primary;
      this.fallback = fallback;

      this.primaryTracker = new DownloadListener() {
        @Override
        public void onProgress(DownloadProgress download) {
          useFallback = false;
          LoadCallbacks.this.primary.onProgress(download);
        }

        @Override
        public void onComplete(DownloadProgress download) {
          LoadCallbacks.this.primary.onComplete(download);
          useFallback = true;
        }
      };
      // fallbackTracker forwards directly and never changes useFallback.
      this.fallbackTracker = new DownloadListener() {
        @Override
        public void onProgress(DownloadProgress download) {
          LoadCallbacks.this.fallback.onProgress(download);
        }

        @Override
        public void onComplete(DownloadProgress download) {
          LoadCallbacks.this.fallback.onComplete(download);
        }
      };
    }

    public void handleError(Throwable t) {
      if (!useFallback) {
        this.primary.onError(t);
      } else {
        this.fallback.onError(t);
      }
    }

    /**
     * Only Exceptions are routed to a listener before being rethrown; Errors skip handleError.
     * Rethrowing the exception also fails the executor's future.
     */
    public <V> Callable<V> wrapCallable(final Callable<V> task) {
      return new Callable<V>() {
        @Override
        public V call() throws Exception {
          try {
            return task.call();
          } catch (Exception e) {
            handleError(e);
            throw e;
          }
        }
      };
    }
  }

  /**
   * Runs one DownloadAction under a single tracker key. The key shows DOWNLOADING during the
   * action, then the state given to start, or ERROR on an IOException.
   */
  class DownloadJob {
    /**
     * DONE applies when run is called directly; start replaces it before running.
     */
    private TaskState state = TaskState.DONE;
    private final String key;
    private final DownloadAction action;

    public DownloadJob(final String key, DownloadAction action) {
      this.key = key;
      this.action = action;
    }

    /**
     * onComplete clears the key's progress; onProgress records bytes done against the total.
     */
    private final DownloadListener stateListener =
        new DownloadListener() {
      @Override
      public void onComplete(DownloadProgress download) {
        getProgressTracker().clearProgress(key);
      }

      @Override
      public void onProgress(DownloadProgress download) {
        getProgressTracker().setProgress(key, download.downloadedBytes,
            download.getTotalBytes());
      }
    };

    public void run() throws IOException {
      try {
        LOG.info("Downloading " + key);
        getProgressTracker().setState(key, TaskState.DOWNLOADING);
        action.execute(stateListener);
        // The state stored by start is applied only after the action returns. Callers then do
        // their own work and finish with updateState.
        getProgressTracker().setState(key, state);
      } catch (IOException e) {
        LOG.error("Failed to download " + key, e);
        // Only an IOException is caught here. Runtime exceptions from the action pass through
        // without this state change.
        getProgressTracker().setState(key, TaskState.ERROR);
        throw e;
      }
    }

    /**
     * Stores the state to set once the action succeeds, then runs the job on the calling thread.
     */
    public void start(TaskState responsePending) throws IOException {
      this.state = responsePending;
      this.run();
    }

    public void updateState(TaskState newState) {
      getProgressTracker().setState(key, newState);
    }
  }

  /**
   * The action receives the job's stateListener, so any progress it reports is written against the
   * job's key.
   */
  interface DownloadAction {
    void execute(DownloadListener completeListener) throws IOException;
  }

  /**
   * Implemented by the offline stub and by whatever Downloader setLoader installs.
   */
  public interface LocationDownloader {
    public void downloadIconFile(String locationName, String fileName, DownloadListener listener)
    throws IOException;
    public void downloadLocationFiles(String locationName,
        DownloadListener versionProgressListener, DownloadListener fileProgressListener)
        throws IOException, TException;
    void downloadGroupConfig(String groupName) throws IOException, TException;
    void downloadGroupMetadata(String groupName)
        throws IOException, TException, PermissionException;
  }

  public ListenableFuture<Void> setLoader(final Callable<ResourceStore.Downloader> loader) {
    // The downloader is replaced inside an executor task under the key "HttpLoader", so the swap
    // takes effect only when that task runs, not when setLoader returns.
    return taskRunner.submit("HttpLoader", new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If loader.call throws, this assignment is skipped, the previous downloader stays in
        // place and the future fails.
        downloader = loader.call();
        return null;
      }
    });
  }

  public ListenableFuture<List<LocationConfiguration>> loadLocationGroupLocations(String groupName) {
    // This is the same "group:<name>" key that downloadGroup and loadLocationGroupConfig use.
    final String key = buildKey("group", groupName);
    return taskRunner.submit(key, new Callable<List<LocationConfiguration>>() {
      @Override
      public List<LocationConfiguration> call() throws Exception {
        DownloadJob downloadJob = new DownloadJob(key, new DownloadAction() {
          @Override
          public void execute(DownloadListener completeListener) throws IOException {
            try {
              // completeListener is not used, so the config download reports only key state, not
              // byte progress.
              downloader.downloadGroupConfig(groupName);
            } catch (TException e) {
              throw new IOException(Throwables.getStackTraceAsString(e));
            }
          }
        });
        // LOADING is shown after the fetch while the stored list is read, and DONE once the read
        // succeeds.
        downloadJob.start(TaskState.LOADING);
        // This reads from the store after the download. With the offline stub it returns whatever
        // is already saved.
        List<LocationConfiguration> results = remoteLoader.loadLocationsInGroup(groupName);
        downloadJob.updateState(TaskState.DONE);
        return results;
      }
    });
  }

  /**
   * Same pattern as loadLocationGroupLocations, using group metadata. Both TException
   * and PermissionException become IOException.
   */
  public ListenableFuture<LocationGroup2> loadLocationGroupConfig(final String groupName) {
    final String key = buildKey("group", groupName);
    return taskRunner.submit(key, new Callable<LocationGroup2>() {
      @Override
      public LocationGroup2 call() throws Exception {
        DownloadJob downloadJob = new DownloadJob(key, new DownloadAction() {
          @Override
          public void execute(DownloadListener completeListener) throws IOException {
            try {
              downloader.downloadGroupMetadata(groupName);
            } catch (TException e) {
              throw new IOException(Throwables.getStackTraceAsString(e));
            } catch (PermissionException e) {
              throw new IOException(Throwables.getStackTraceAsString(e));
            }
          }
        });
        downloadJob.start(TaskState.LOADING);
        // This reads the stored group after the metadata fetch, the same way
        // loadLocationGroupLocations reads the stored list.
        LocationGroup2 results = remoteLoader.loadLocationGroup(groupName);
        downloadJob.updateState(TaskState.DONE);
        return results;
      }
    });
  }

  public ListenableFuture<LocationConfiguration> loadLocationConfig(final String locationName) {
    final String key = buildKey("location", locationName);
    return taskRunner.submit(key, new Callable<LocationConfiguration>() {
      @Override
      public LocationConfiguration call() throws Exception {
        DownloadJob downloadJob = new DownloadJob(key, new DownloadAction() {
          @Override
          public void execute(DownloadListener completeListener) throws IOException {
            try {
              // The empty callbacks mean that neither version nor file progress is reported, only
              // the key-level state.
              downloader.downloadLocationFiles(locationName, EMPTY_CALLBACK, EMPTY_CALLBACK);
            } catch (TException e) {
              throw new IOException(Throwables.getStackTraceAsString(e));
            }
          }
        });
        downloadJob.start(TaskState.LOADING);
        LocationConfiguration results = remoteLoader.loadLocationConfig(locationName);
        downloadJob.updateState(TaskState.DONE);
        return results;
      }
    });
  }

  public boolean isOnlineMode() {
    // The check is by identity, so any installed downloader counts as online, even one that later
    // fails.
    return downloader != OFFLINE_DOWNLOADER;
  }

  public ListenableFuture<Void> loadFromHttp(final DefaultHttpClient httpClient,
      final Settings2 settings, final ConnectionChecker connectionChecker,
      final ServerUrls serverUrls, final String apiToken) {
    return this.setLoader(new Callable<Downloader>() {
      @Override
      public Downloader call() throws Exception {
        HttpResourceLoader httpClientLoader =
                new HttpResourceLoader(httpClient, connectionChecker,
                        serverUrls.host, apiToken);
        // Server verification runs before any client is built. If it throws, the previous
        // downloader remains and the future fails.
        httpClientLoader.verifyServer();
        THttpClient transport = new THttpClient(serverUrls.resourceUrl,
                LoginClient.copyClient(httpClient));
        LocationGroupService.Client locationGroupClient = new LocationGroupService.Client(
                new TBinaryProtocol(transport));
        // The Downloader is an inner instance of remoteLoader, so it is bound to this loader's
        // store.
        Downloader httpLoader = remoteLoader.new Downloader(
            settings, httpClientLoader, locationGroupClient);
        return httpLoader;
      }
    });
  }

  public OccupancyData getFileInfo(String imageName) throws IOException, TException {
    return remoteLoader.loadOccupancyGrid(imageName);
  }

  public List<LocationConfiguration> getAllLocations() {
    return remoteLoader.listLocationConfigs();
  }

  public LocationConfiguration getLocation(String locationName) throws IOException, TException {
    return remoteLoader.loadLocationConfig(locationName);
  }

  @Deprecated
  public PlanogramData getLegacyLocationSettings(String locationName) throws IOException, TException {
    // getLocationSettings reads through loadLocationFloorplan instead.
    return remoteLoader.loadFloorplan(locationName);
  }


  public List<LocationConfiguration> getLocationGroup(String locationName) throws TException {
    // The argument is passed to the store as a group name.
    return remoteLoader.loadLocationsInGroup(locationName);
  }

  public LocationGroup2 getGroupInfo(String locationName) throws IOException, TException {
    return remoteLoader.loadLocationGroup(locationName);
  }

  public ResourceStatusTracker getProgressTracker() {
    // This is the executor's tracker, shared by every DownloadJob and ProgressTracker built here.
    return taskRunner.tracker;
  }

  public PlanogramData getLocationSettings(String locationName) throws IOException, TException {
    return remoteLoader.loadLocationFloorplan(locationName);
  }

  public RssiRegionMap getWifiModel(String locationName, String groupName) throws IOException, TException {
    return remoteLoader.loadWifiModel(locationName, groupName);
  }

  public ApRssiMap getWifiMap(String locationName, String groupName) throws IOException,
      TException {
    return remoteLoader.loadWifiMap(locationName, groupName);
  }

  public JointRssiMap getJointRssiMap(String locationName) throws IOException, TException {
    return remoteLoader.loadMetadata(locationName);
  }

  public InputStream openLocationStream(String fileName) throws FileNotFoundException {
    // Opens the stored file through openOccupancyImage without downloading anything.
    return remoteLoader.openOccupancyImage(fileName);
  }
}
