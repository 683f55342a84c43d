package com.selletor;
import com.google.common.base.Preconditions;
import java.util.Queue;
import java.util.Set;

/** Emits locations from a device's sensor data. */
public abstract class AbstractLocalizer {
  /**
   * Shared with simulationLoop. enqueue adds to it and the loop drains it.
   */
  protected final Queue<LocalizerEvent> eventQueue;
  protected final SimulationLoop simulationLoop;
  private final LocalizerIoWrapper listenerHub;

  /**
   * @param eventQueue A queue to which clients can send LocalizerEvents via AbstractLocalizer.enqueue
   */
  protected AbstractLocalizer(final Queue<LocalizerEvent> eventQueue,
                              final FloorManager mapStore, final Config config,
                              final MapMatchResult mapMatch) {
    this.eventQueue = eventQueue;
    this.listenerHub = new LocalizerIoWrapper(mapStore, config, mapMatch);
    // listenerHub serves both as the observer registry and as the handler the loop dispatches
    // events to.
    this.simulationLoop = new SimulationLoop(this.eventQueue, listenerHub);
  }

  public void addObserver(final LocalizerObserver observer) {
    Preconditions.checkNotNull(observer, "observer can't be null");
    listenerHub.addObserver(observer);
  }

  public void removeObserver(final LocalizerObserver observer) {
    Preconditions.checkNotNull(observer, "observer can't be null");
    listenerHub.removeObserver(observer);
  }

  /** The poster receives each estimate from now on and shares it with the web service. */
  public void setInitialLocation(final LocationPoster poster) {
    addObserver(poster);
  }

  public void clearInitialLocation(final LocationPoster poster) {
    removeObserver(poster);
  }

  /**
   * Returns every known type, whatever the current type of this instance.
   */
  public Set<LocalizerType> getLocalizerTypes() {
    return ParticleFilterLocalizer.getAllTypes();
  }
  public LocalizerType getLocalizerType() {
    return listenerHub.getLocalizerType();
  }

  private void resetCore(final long timestamp, final LocalizerType localizerType,
      final LocationSource locations) {
    listenerHub.onScan(timestamp, localizerType, locations);
  }

  /**
   * Resets the localizer with its current type and then notifies the
   * subclass through {@link #onReset(LocationSource)}.
   */
  public final void reset(final long timestamp, final LocationSource source) {
    // Keeps the current type. The core reset runs before onReset, so subclasses see the reset
    // state.
    resetCore(timestamp, getLocalizerType(), source);
    onReset(source);
  }

  public final void run2() {
    doStep();
  }

  public void enqueue(final LocalizerEvent event) {
    // No check is made here; what the queue accepts decides what happens on null or when it is
    // full.
    eventQueue.add(event);
  }

  /**
   * Callback for subclasses when {@link #reset (long, LocationSource)} is
   * called.
   * @param source the location source passed to reset
   */
  protected abstract void onReset(LocationSource source);
  public abstract void start();
  public abstract void stop();

  /**
   * Main body of this localizer, called by {@link #run2()}.
   */
  protected abstract void doStep();
}
