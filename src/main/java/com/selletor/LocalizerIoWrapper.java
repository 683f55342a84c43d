/*
 * Runs the particle-filter localizer from timed events and sends pose estimates to registered
 * observers. A WiFi scan in onParticles is filtered into a selection, stored in the sliding window
 * and applied to the particles; then the floors the current particle state needs are loaded and
 * the filter is updated. Sensor samples feed a state recorder, and each handleTimestamp turns its
 * snapshot into a motion step. Both paths end in publishEstimate, which is throttled by the notify
 * interval. onScan must run before scans or ticks arrive, because it sets the location provider
 * and creates the filter that the other paths use.
 */
package com.selletor;
import com.google.common.collect.Iterables; import com.google.common.base.Joiner; import com.google.common.collect.Lists; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps a {@link ParticleFilterLocalizer} as a {@link TimedEventHandler} and
 * notifies observers of its estimates.
 */
public class LocalizerIoWrapper extends TimedEventHandler {
  private final Logger LOG = LoggerFactory.getLogger(getClass());

  private final SlidingWindow ioHelper;
  private final ParticleFilterLocalizer localizer;
  /**
   * Minimum gap in nanoseconds between two published estimates; publishEstimate ignores calls that
   * come sooner after the last one.
   */
  private final long notifyIntervalNanos;
  /**
   * Non-null only when a map match was given; prepareFloors then builds a single floor carrying
   * this anchor.
   */
  private final MapMatchResult.Anchor fixedLocation;

  /**
   * Latest motion input; its heading and walking state are copied into
   * published estimates.
   */
  private LocalizerStrategy.StepInput lastEstimateInput;

  /**
   * Remember this so that it can arrive with the {@link PoseEstimate} that uses it.
   */
  private MeasurementSelector.Selection lastScan;

  /** Profiles the timed sections of this wrapper. */
  public final Profiler performance = new Profiler(getClass().getSimpleName(),
      RuntimeConfig.profileLocalizerIoWrapper.get().value);
  private final Profiler.Timer receiveWifiTimer = performance.getTimer("receiveWifi");
  private final Profiler.Timer motionTimer = performance.getTimer("updateMotionUniformTimestep");
  private final Profiler.Timer modelTimer = performance.getTimer("notifyObserver::receiveModeEstimate");

  private final MeasurementSelector measurementModel;

  private final FloorManager mapStore;
  private final Config config;
  private LocationProvider locationProvider;
  private final KalmanTracker motionModel;

  private final ValueHolder motionHistory;
  private final SampleBuffer modelHistory;
  private final StateRecorder timestampTracker;
  /**
   * Built on the first fixed-location call to prepareFloors and reused afterwards, so later
   * changes in the map store do not alter it.
   */
  private List<FloorEnvironment> singleFloorCache = null;

  /** Status text of the last published estimate. */
  private String statusText;
  /** Gain of the last published estimate. */
  private double lastConfidence;
  private String floorSummary;
  /**
   * Last published estimate; its timestamp drives the throttle, and while it is null the next call
   * always publishes.
   */
  private PoseEstimate lastEstimate;
  private CopyOnWriteArrayList<LocalizerObserver.EstimateDetailListener> observerListeners;
  private CopyOnWriteArrayList<LocalizerObserver> observers;

  public LocalizerIoWrapper(final FloorManager mapStore, final Config config,
      final MapMatchResult mapMatch) {
    this.measurementModel = new MeasurementSelector(config);
    // A null map match leaves both this anchor and the localizer's origin null.
    this.fixedLocation = mapMatch == null ? null : mapMatch.anchor;
    this.notifyIntervalNanos = config.getLong("notify_interval_nanos");
    this.mapStore = mapStore;
    this.ioHelper = new SlidingWindow(config);
    this.localizer = new ParticleFilterLocalizer(mapStore.getRandom(), config, ioHelper,
        mapMatch != null ? mapMatch.matchResult.getValue() : null);
    this.config = config;
    this.timestampTracker = new StateRecorder();
    this.motionModel = new KalmanTracker(config);
    this.motionHistory = new ValueHolder();
    this.modelHistory = new SampleBuffer();
    // Wipe the slate
    resetObservers();
    // In SLAM mode a loaded floor that already has an RSSI model makes construction fail with an
    // exception.
    if(config.isSlam()) {
      for(final StaticFloorEnvironment information : this.mapStore.getLoadedFloors().values()) {
        if (information.getRssiModel() != null) {
          throw new UnsupportedOperationException(
              "TODO(tkerr): Use old map data as an initial history for the " +
                  "particles. This allows us to facilitate coordinate-ascent as 'particle-ascent' " +
                  "and permits an initial multi-agent FastSLAM.");
        }
      }
    }
    this.statusText = "Uninitialized";
    this.lastConfidence = Double.NaN;

    CallbackRegistry.register(CallbackRegistry.Metric.ON_MAP_CONFIDENCE,
        new CallbackRegistry.Listener() {});
    CallbackRegistry.register(CallbackRegistry.Metric.GAIN_DBM, new CallbackRegistry.Listener() {});
    CallbackRegistry.register(CallbackRegistry.Metric.VISIBLE_AP_HISTORY,
        new CallbackRegistry.Listener() {});
    CallbackRegistry.register(CallbackRegistry.Metric.PARTICLE_LOCATION_IDS,
        new CallbackRegistry.Listener() {});
  }

  /**
   * Replacing the lists instead of clearing them drops every registered observer, while an
   * iteration already running keeps walking the old list.
   */
  public void resetObservers() {
    this.observers = new CopyOnWriteArrayList<LocalizerObserver>();
    this.observerListeners = new CopyOnWriteArrayList<LocalizerObserver.EstimateDetailListener>();
  }

  public void addObserver(final LocalizerObserver observer) {
    observers.add(observer);
  }

  public void removeObserver(final LocalizerObserver observer) {
    observers.remove(observer);
  }

  private void logPerformance() {

    final Profiler[] performances = { performance, motionModel.profiler,
        motionModel.getProfiler() };
    boolean enabled = false;
    // Logs all three profilers at warn level if at least one of them is non-null and enabled.
    for(final Profiler toProfile : performances) {
      if(toProfile != null && toProfile.isEnabled()) {
        enabled = true;
        break;
      }
    }
    if(enabled) {
      LOG.warn(
          ("performance\n{}\n{}\n{}"),
          performances);
    }
  }

  @Override
  public void onParticles(final long timestamp, final Iterable<HexKey> ssids) {
    this.receiveWifiTimer.start();
    LOG.debug("LocalizerIoWrapper receives a WiFi scan at time {}", timestamp);
    final MeasurementSelector.Selection observation = measurementModel.filter(ssids, timestamp);
    LOG.debug("WiFi scan with {} APs", observation.particles.size());
    ioHelper.add(observation);
    // Likelihoods are applied before update, so the injection and resampling in update already see
    // this scan's weights.
    localizer.receiveWifi(observation);
    // Floors are requested from the location provider for the current particle state and loaded
    // before the filter update uses them.
    this.localizer.update(timestamp,
        prepareFloors(loadFloorMaps()));
    // Kept so the next published estimate can pass it to detail listeners; if the throttle skips
    // publishing, the scan stays until a later estimate is sent.
    lastScan = observation;
    publishEstimate(timestamp);
    this.receiveWifiTimer.stop();
  }

  @Override
  public void onSampleRemoved(final SensorMeasurement sample) {
    this.timestampTracker.onSampleRemoved(sample);
  }

  @Override
  public void onSampleAdded(final SensorMeasurement sample) {
    this.timestampTracker.onSampleAdded(sample);
  }

  @Override
  public void handleTimestamp(long timestamp) {
    this.motionTimer.start();
    // The step input takes the walking mode and predicted heading from all sensor samples recorded
    // so far.
    final LocalizerStrategy.StepInput snapshot = this.timestampTracker.snapshot(timestamp);
    localizer.applyMotion(snapshot);
    // Kept so every later estimate, including those published after WiFi scans, carries this
    // heading and walking state.
    this.lastEstimateInput = snapshot;
    publishEstimate(timestamp);
    motionTimer.stop();
  }

  /**
   * Maps the floor position to latitude and longitude through the planogram's corner coordinates.
   * A missing planogram or corner gives NaN for both values.
   */
  private LatLon computeGeoPosition(PoseEstimate lastEstimate) {
    LatLon ret;
    final PlanogramData planogram =
        this.mapStore.getLoadedFloor(lastEstimate.floorId).getPlanogram();
    if (planogram == null ||
        planogram.bottomRightLatLon == null || planogram.topLeftLatLon == null) {
      ret = new LatLon(Double.NaN, Double.NaN);
    } else {
      LocalFrame imageFrame = GeoMath.orientedOffset(planogram.topLeftLatLon,
          planogram.bottomRightLatLon, planogram.image.width, planogram.image.height);
      LocalFrame.Local2d localPosition = imageFrame.new Local2d(lastEstimate.userPosition);
      ret = GeoMath.pointAtOffset(planogram.topLeftLatLon, localPosition);
    }
    return ret;
  }

  /**
   * Update internal status (particle count per floors).
   */
  private void updateStatus(Particle.KeyedParticles particles) {
    final StringBuilder sb = new StringBuilder();
    // Each floor key becomes "count@key;", so key A with 3 weights and key B with 2 gives
    // "3@A;2@B;" in map iteration order.
    for(final Map.Entry<String, double[]> entry : particles.weightsByKey.entrySet()) {
      sb.append(entry.getValue().length).append("@").append(entry.getKey()).append(";");
    }
    floorSummary = sb.toString();
  }

  /**
   * Builds an estimate from the current particle state and sends it to all
   * observers, unless the last estimate is more recent than the notify
   * interval.
   * @param timestamp time of the triggering update
   */
  private void publishEstimate(final long timestamp) {
    // With an interval of 500,000,000 ns, a call 300,000,000 ns after the last estimate does
    // nothing, while a call 500,000,000 ns or more after it publishes.
    if (this.lastEstimate == null ||
        timestamp - this.lastEstimate.timestampNanos >= this.notifyIntervalNanos) {
      final ParticleFilterLocalizer.ParticleFilterState context = this.localizer.getState();
      final Particle.KeyedParticles particles = context.toSnapshot();
      final KeyWeights mortonKeys = KeyWeights.fromSums(particles);
      this.updateStatus(particles);
      final PoseEstimate estimate;
      // The dominant floor key selects one of three cases. Off-map gives an empty estimate. A
      // filter that has not converged gives the floor's centre. Otherwise the Kalman tracker fits
      // the particles.
      if (mortonKeys.dominantKey().equals(StaticFloorEnvironment.OFF_MAP.getName())) {
        estimate = createEstimate();
      } else if (!this.localizer.isConverged()) {
        final String floorName = mortonKeys.dominantKey();
        final FloorEnvironment key = this.mapStore.getLoadedFloor(floorName);
        estimate = createEstimate();
        estimate.floorId = floorName;
        // Infinite sigma marks the position as only the centre of the floor's bounds, not a fitted
        // location.
        estimate.sigmaDist = Double.POSITIVE_INFINITY;
        estimate.userPosition = key.getBounds().getCenter();
        fillEstimateFrame(estimate, key.getPlanogram());
      } else {
        final String floorName = mortonKeys.dominantKey();
        final FloorEnvironment key = this.mapStore.getLoadedFloor(floorName);
        this.modelTimer.start();
        this.motionModel.update(particles, key);
        this.modelTimer.stop();
        // The tracker's floor is looked up by the dominant key, so differing names are only
        // logged, and the estimate takes the floor object's name.
        if (!floorName.equals(key.getName())) {
          LOG.error(
              "Mismatch between floor keys: (" + key.getName() + " vs " + floorName + ")");
        }
        estimate = this.motionModel.getPrimaryEstimate();
        this.localizer.fillError(mortonKeys, estimate);
        // Multiply off probabilities.
        estimate.compoundConfidence = estimate.probabilityInlier *
            estimate.probabilityOnFloorId * estimate.probabilityOnMappedLocation;
        estimate.floorId = key.getName();

        fillEstimateFrame(estimate, key.getPlanogram());

        // Only the converged branch is checked. The off-map branch carries NaN coordinates, and
        // the unconverged branch uses the bounds centre.
        Preconditions.checkState(!Double.isNaN(estimate.userPosition.xCoord),
            "Fail fast. A valid estimate has an invalid user position at timestamp %s", timestamp);
        Preconditions.checkState(!Double.isNaN(estimate.userPosition.yCoord),
            "Fail fast. A valid estimate has an invalid user position at timestamp %s", timestamp);
      }
      // Set after the branch so the stored estimate has this time for the next throttle
      // comparison.
      estimate.timestampNanos = timestamp;
      this.logEstimate(estimate);
      // Until handleTimestamp has run once, there is no motion input and heading and walking are
      // left as created.
      if (this.lastEstimateInput != null) {
        estimate.measuredHeading = this.lastEstimateInput.sensorState.meanAngle();

        estimate.walking = this.lastEstimateInput.estimate;
      }

      estimate.latLonPosition = computeGeoPosition(estimate);

      // Detail listeners get the estimate, particle state and pending scan before the scan is
      // cleared; plain observers get only the estimate.
      for(final LocalizerObserver.EstimateDetailListener listener : this.observerListeners) {
        listener.onEstimateDetail(estimate, context, this.lastScan);
      }
      // Clear it after sending the update with the single estimate.
      this.lastScan = null;
      for(final LocalizerObserver listener : this.observers) {
        listener.onEstimate(estimate);
      }

      // Stored for the throttle comparison on the next call.
      this.lastEstimate = new PoseEstimate(estimate);

      this.logPerformance();
    }
  }

  /**
   * Sets all five floorplan fields to NaN, so a missing planogram or unscaled image leaves no
   * values from an earlier estimate.
   */
  public static void clearEstimate(final PoseEstimate estimate) {
    estimate.scaledFloorplanX = Double.NaN;
    estimate.scaledFloorplanY = Double.NaN;
    estimate.origFloorplanX = Double.NaN;
    estimate.origFloorplanY = Double.NaN;
    estimate.origFloorplanSigmaDist = Double.NaN;
  }

  public static void fillEstimateFrame(final PoseEstimate estimate,
                                       final PlanogramData planogram) {
    clearEstimate(estimate);
    if (planogram != null) {
      final LocalFrame frame = LocalFrame.fromSpec(planogram);
      LocalFrame.Local2d mappedImg = frame.new Local2d(estimate.userPosition);
      // Sigma is divided by the image height to scale it for the floorplan.
      final double scaledSigma = estimate.sigmaDist / planogram.image.height;
      final double scaledFpx = mappedImg.x;
      final double scaledFpy = mappedImg.y;
      estimate.scaledFloorplanX = scaledFpx;
      estimate.scaledFloorplanY = scaledFpy;

      // If we have the original dimensions, then let's quickly set the original
      // floorplan dimensions in the original aspect ratio.
      if (planogram.unscaledImage != null) {
        // Fits the unscaled image inside the scaled one. For a 1000x800 image and a 500x500
        // original, the ratios are 2 and 1.6, so the ratio is 1.6. The margins are (1000 - 800) /
        // 2 = 100 and 0, and a scaled x of 500 maps to (500 - 100) / 1.6 = 250.
        final double stretchRatio = Math.min(
            (double) planogram.image.width / planogram.unscaledImage.width,
            (double) planogram.image.height / planogram.unscaledImage.height);
        final double marginLeft = (planogram.image.width -
            planogram.unscaledImage.width * stretchRatio) / 2;
        final double marginTop = (planogram.image.height -
            planogram.unscaledImage.height * stretchRatio) / 2;
        estimate.origFloorplanX = (scaledFpx - marginLeft) / stretchRatio;
        estimate.origFloorplanY = (scaledFpy - marginTop) / stretchRatio;
        estimate.origFloorplanSigmaDist = scaledSigma / stretchRatio;
      }
    }
  }

  /**
   * Records the status text and the gain of the given estimate.
   */
  private void logEstimate(final PoseEstimate estimate) {
    // The status text shows the confidence interval, then the mapped-location, floor and inlier
    // probabilities, then sigma, each to two decimals.
    this.statusText = String.format("%.2f = onMap %.2f %.2f %.2f "
        + "sigma=%.2f", KalmanTracker.getConfidenceInterval(estimate),
        estimate.probabilityOnMappedLocation,
        estimate.probabilityOnFloorId, estimate.probabilityInlier, estimate.sigmaDist);
    this.lastConfidence = estimate.gainDbm;
  }

  /**
   * Asks the {@link #locationProvider} which floors are needed for the
   * current particle state.
   */
  private Map<String, FloorConfiguration> loadFloorMaps() {
    // Needs the location provider that onScan sets; it is null before the first onScan.
    return this.locationProvider.getLocations(this.ioHelper, localizer.getState());
  }

  /**
   * Make all static floor data requested present in memory.
   * @param floorsWithMaps the floors needed in memory
   * @return the loaded floors for the localizer
   */
  private Observation.ScanResult2 prepareFloors(final Map<String, FloorConfiguration> floorsWithMaps) {
    // The floors are updated first so that getLoadedFloors below reflects this request.
    this.mapStore.updateFloors(floorsWithMaps);
    LOG.debug("floorsNeededInMemory = {}",
        Joiner.on(",").withKeyValueSeparator("=").join(floorsWithMaps));
    final Map<String, StaticFloorEnvironment> scanKeys = this.mapStore.getLoadedFloors();
    LOG.debug("ACTUALLY inMemory = {}",
        Joiner.on(",").withKeyValueSeparator("=").join(scanKeys));

    final Observation.ScanResult2 forLocalizers;
    if (this.fixedLocation != null) {
      if (this.singleFloorCache == null) {
        // With a fixed location exactly one floor must be loaded; getOnlyElement throws for zero
        // or several.
        final FloorEnvironment key = Iterables.getOnlyElement(scanKeys.values());

        this.singleFloorCache = Collections.singletonList(
            new StaticFloorEnvironment(key.getFloorInfo(), key.getPlanogram(),
                key.getMotionModel(), key.getMagneticReference(), key.getRssiModel(),
                key.getSensorModel(), this.fixedLocation));
      }
      forLocalizers = new Observation.ScanResult2(this.singleFloorCache);
    } else {
      forLocalizers = new Observation.ScanResult2(Lists.newArrayList(scanKeys.values()));
    }
    return forLocalizers;
  }

  public LocalizerType getLocalizerType() {
    return this.localizer.getType();
  }

  /**
   * Forces a reset of the localizer with the given type and location source.
   */
  @Override
  public void onScan(final long timestamp, final LocalizerType type, final LocationSource locations) {

    // Every reset replaces the location provider, so floor requests after this call use the new
    // source.
    this.locationProvider = locations.toSource(this.config);

    LOG.info("LocalizerIoWrapper FORCED RESET! Make sure your " +
        "universe multilocationset is populated correctly {}",
        Joiner.on(",").withKeyValueSeparator("=").join(locations.locationMap()));

    this.localizer.setType(type);

    // In SLAM mode this throws once a filter exists, so only the first onScan can succeed there.
    this.localizer.resetFilter(timestamp, type);
    // Only a single-location source seeds particles here, from the floors loaded right away; other
    // sources leave the new filter to later scans.
    if(locations.isSingle()) {
      LOG.info("Special initialization because we are operating on a " +
          "fixed single location.");
      final Map<String, FloorConfiguration> floorsWithMaps = this.loadFloorMaps();
      LOG.info("recommended: {}",
          Joiner.on(",").join(floorsWithMaps.values()));
      final Observation.ScanResult2 scanResult = this.prepareFloors(floorsWithMaps);
      LOG.info("loaded: {}", scanResult);
      this.localizer.initParticles(scanResult);
    }

    this.motionModel.resetModeKey();

    // Publishes right after the reset, subject to the same notify-interval throttle.
    this.publishEstimate(timestamp);
  }

  /** Creates an off-map estimate without a valid position. */
  public static PoseEstimate createEstimate() {
    // Every probability is zero and the position is NaN, under the off-map floor name.
    final PoseEstimate estimate = new PoseEstimate();
    estimate.floorId = StaticFloorEnvironment.OFF_MAP.getName();
    estimate.sigmaDist = Double.NaN;
    estimate.userPosition = new Point2d(Double.NaN, Double.NaN);
    estimate.compoundConfidence = 0;
    estimate.probabilityInlier = 0;
    estimate.probabilityOnFloorId = 0;
    estimate.probabilityOnMappedLocation = 0;
    clearEstimate(estimate);
    return estimate;
  }
}
