/*
 * Drives a timed event handler from a queue on a fixed clock period. Each pass sleeps until the
 * next tick and dispatches the queued events whose timestamps are not after that tick, in queue
 * order. It then calls handleTimestamp for the tick and records rate and per-pass time metrics.
 * The loop has no exit condition.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class SimulationLoop {
  private final Logger LOG = LoggerFactory.getLogger(getClass());
  private final Queue<LocalizerEvent> eventQueue;
  private final TimedEventHandler localizer;

  public SimulationLoop(final Queue<LocalizerEvent> eventQueue, TimedEventHandler localizer) {
    this.eventQueue = eventQueue;
    this.localizer = localizer;
  }

  private final RateTracker spsMetric = new RateTracker("SPS: ",
      CallbackRegistry.Metric.PERF_SPS);
  private final RateTracker millisMetric = new RateTracker(
      "Performance: Millis per simulation: ", CallbackRegistry.Metric.PERF_SIM_TIME,
      new Callable<Long>() {
        @Override
        public Long call() throws Exception {
          return currentMillis();
        }

        public Long currentMillis() throws Exception {
          return SimulationLoop.this.millisMetric.averageTime(TimeUnit.MILLISECONDS);
        }
      });

  public void runLoop() throws InterruptedException {
    long futureTime = NanoClock.nanoTime();
    while(true) {
      // Prepare for the next timestamp
      futureTime += NanoClock.DEFAULT_PERIOD_NANOS;
      // Ticks are counted from the start time, so a slow pass shortens the next sleep instead of
      // shifting the period.
      NanoClock.sleepUntil(futureTime);
      spsMetric.tick();
      millisMetric.start();
      dispatchEvents(futureTime);
      localizer.handleTimestamp(futureTime);
      // More than three seconds behind: drop pending events and resynchronize.
      if(futureTime < NanoClock.nanoTime() - 3000000000L) {
        eventQueue.clear();
        futureTime = NanoClock.nanoTime();
      }
      millisMetric.stop();
    }
  }


  private void dispatchEvents(final long futureTime) {
    while (!eventQueue.isEmpty()) {
      final LocalizerEvent peek = eventQueue.peek();
      // Stops at the first event later than the tick, so events behind it wait even if their own
      // timestamps are due.
      if(peek.getTimestamp() <= futureTime) {
        if(peek.getClass().equals(LocalizerEvent.ParticlesEvent.class)) {
          LOG.debug(("Localizer EventGenerator queue received LocalizerInputEvent.Wifi t={}! " +
              "We'll applyTo {}"),
              peek.getTimestamp(), this.localizer);
        }
        // remove takes the same head element that was peeked.
        eventQueue.remove().dispatch(this.localizer);
      } else {
        break;
      }
    }
  }
}
