/*
 * Time-stamped localizer inputs that sort by timestamp and reach handlers by double dispatch: each
 * subclass's dispatch calls its one matching method on a LocalizerEventVisitor. The base dispatch
 * and the visitor's default methods throw UnsupportedOperationException, so a visitor must
 * override the callback for every event kind it receives. The subclasses cover scans, sensor
 * samples added or removed, and batches of HexKeys.
 */
package com.selletor;
import com.google.common.collect.ImmutableList; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.primitives.Longs;
/**
 * The base class of events which are input to localizers.
 */
public abstract class LocalizerEvent implements Comparable<LocalizerEvent> {
  private static final Logger LOG = LoggerFactory.getLogger(LocalizerEvent.class);
  private long timestamp;

  @Override
  public int compareTo(LocalizerEvent that) {
    return compareTimestamp(that);
  }

  public LocalizerEvent(long timestamp) {
    this.timestamp = timestamp;
  }

  public final long getTimestamp() {
    return this.timestamp;
  }

  public int compareTimestamp(LocalizerEvent that) {
    return Longs.compare(this.timestamp, that.timestamp);
  }

  public void dispatch(LocalizerEventVisitor visitor) {
    throw new UnsupportedOperationException(
        "Not implemented. " + "You shouldn't be misusing your LocalizerInputEvents.");
  }

  /**
   * A scan at a point in time. Events compare only by timestamp.
   */
  public static class ScanEvent extends LocalizerEvent {
    private final LocalizerType source;
    private final LocationSource payload;

    public ScanEvent(long timestamp, LocalizerType source, LocationSource payload) {
      super(timestamp);
      this.source = source;
      this.payload = payload;
    }

    @Override
    public void dispatch(LocalizerEventVisitor visitor) {
      visitor.onScan(getTimestamp(), source, payload);
    }
  }
  
  public static class SampleAddedEvent extends LocalizerEvent {
    private final SensorMeasurement sample;

    public SampleAddedEvent(SensorMeasurement sample) {
      // The event time comes from the sample's timestampNanos, so these events sort in that unit
      // alongside the others.
      super(sample.timestampNanos);
      this.sample = sample;
    }

    @Override
    public void dispatch(LocalizerEventVisitor visitor) {
      visitor.onSampleAdded(sample);
    }
  }
  
  public static class SampleRemovedEvent extends LocalizerEvent {
    private final SensorMeasurement sample;

    public SampleRemovedEvent(SensorMeasurement wifiSample) {
      // This takes its time from timestampNanos just like SampleAddedEvent, so an add and a remove
      // of the same sample compare as equal.
      super(wifiSample.timestampNanos);
      this.sample = wifiSample;
    }

    @Override
    public void dispatch(LocalizerEventVisitor visitor) {
      visitor.onSampleRemoved(sample);
    }
  }

  /**
   * An event containing {@link HexKey}s.
   */
  public static class ParticlesEvent extends LocalizerEvent {
    public final Iterable<HexKey> particles;

    public ParticlesEvent(long timestamp, Iterable<HexKey> particles) {
      super(timestamp);
      // The iterable is copied into an ImmutableList here, so later changes to it do not reach
      // visitors. copyOf rejects null elements.
      this.particles = ImmutableList.copyOf(particles);
    }

    @Override
    public void dispatch(LocalizerEventVisitor visitor) {
      LOG.debug(
          "Your Wifi event is propagating toward, presumably, a localizer! I am a "
              + "{} ask me anything. t={}",
          visitor, getTimestamp());
      visitor.onParticles(getTimestamp(), particles);
    }
  }
}
