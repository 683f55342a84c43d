/*
 * Collects WiFi scans from a log source into a sliding window before full localization runs. The
 * constructor adds one listener to the provider. That listener passes only particles events to a
 * visitor, which turns each scan's keys into a selection and adds it to the window. startTracking
 * and stopTracking start and stop the provider, and a flag makes a repeated call only log a
 * warning.
 */
package com.selletor;
import com.google.common.collect.Lists; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions;
import java.util.Arrays;
import java.util.List;

/**
 * Starts and stops early WiFi tracking through a {@link LogTarget}, feeding
 * every scan into a {@link SlidingWindow}.
 */
public class EarlyTracker {
  private final LogTarget provider;
  private final LogTarget.LogListener listener;
  private final SlidingWindow tracker;
  /**
   * Changed only by startTracking and stopTracking, so a second start or stop without the opposite
   * call does nothing beyond the warning.
   */
  private boolean tracking = false;
  private final Logger LOG = LoggerFactory.getLogger(getClass());

  public EarlyTracker(final LogTarget provider) {
    Preconditions.checkArgument(provider != null);
    final Config co = Config.create(new ParamOverrides(), Config.Mode.CLIENT);
    this.tracker = new SlidingWindow(co);
    this.provider = provider;
    this.listener = new LogTarget.LogListener() {
      private final LocalizerEventVisitor visitor = new LocalizerEventVisitor() {
        @Override
        public void onParticles(final long timestamp, Iterable<HexKey> ssids) {
          List<HexKey> keys = Lists.newArrayList(ssids);
          // Every key gets likelihood 1, so the window weighs all scanned access points equally;
          // three keys give {1, 1, 1}.
          final double[] liks = new double[keys.size()];
          Arrays.fill(liks, 1);
          final MeasurementSelector.Selection s = new MeasurementSelector.Selection(liks, keys, timestamp);
          tracker.add(s);
        }
      };
      @Override
      public void onEntry(final LocalizerEvent entry) {
        // Other event types reach the listener but are dropped here without being dispatched.
        if (entry instanceof LocalizerEvent.ParticlesEvent) {
          entry.dispatch(this.visitor);
        }
      }
    };
    // The listener is attached before the provider is started, so it is in place for the first
    // scan after startTracking.
    this.provider.getListeners().add(listener);
  }

  public SlidingWindow getTracker() {
    return this.tracker;
  }

  public void startTracking() {
    if(tracking) {
      // It's safe to ignore multiple calls to {@link #startTracking()}.
      LOG.warn("request to start early tracking but already tracking");
    } else {
      LOG.info("starting early tracking");
      this.provider.start();
      tracking = true;
    }
  }

  public void stopTracking() {
    if(!tracking) {
      LOG.warn("request to stop early tracking but not running");
    } else {
      tracking = false;
      LOG.info("stopping early tracking");
      this.provider.stop();
    }
  }
}
