/*
 * Keeps recent selections in arrival order, with a per-id count of the HexKeys they contain.
 * Adding a selection drops those older than the configured window. add, summary and toString lock
 * on the window list. The counts map is concurrent, so keys can be read without that lock.
 */
package com.selletor;
import com.google.common.collect.Lists;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the selections of a time window and counts in how many of them each key occurs.
 */
public class SlidingWindow {

  private final LinkedList<MeasurementSelector.Selection> window;
  private final long windowMillis;
  // Number of particle entries in the window per key.
  private final Map<Long, Integer> counts;

  public SlidingWindow(Config cfg) {
     window = Lists.newLinkedList();
     this.windowMillis = cfg.getWindowMillis();
     this.counts = new ConcurrentHashMap<Long, Integer>();
  }

  public Set<Long> keys() {
    // A read-only live view that changes as add runs.
    return Collections.unmodifiableSet(this.counts.keySet());
  }

  public MeasurementSelector.Selection summary() {
    List<HexKey> combinedParticles = Lists.newArrayList();
    DoubleList combinedWeights = new DoubleList();
    long latestTimestamp = 0;
    synchronized (this.window) {
      for (MeasurementSelector.Selection w : window) {
        if (null == w)
          continue;
        combinedParticles.addAll(w.particles);
        combinedWeights.addAll(ArrayStats.toList(w.weights));
        latestTimestamp = Math.max(latestTimestamp, w.timestamp);
      }
    }

    // latestTimestamp stays 0 when the window is empty.
    return new MeasurementSelector.Selection(combinedWeights, combinedParticles, latestTimestamp);
  }

  public void add(MeasurementSelector.Selection w) {
    synchronized (this.window) {
      for (HexKey particle : w.particles) {
        Integer value = this.counts.get(particle.id);
        // Counts every occurrence, so an id appearing twice in one selection counts 2.
        Integer newValue = (null == value) ? 1 : value + 1;
        this.counts.put(particle.id, newValue);
      }

      // Remove old Selections if necessary.
      while (!this.window.isEmpty() &&
          this.window.peek().timestamp + this.windowMillis < w.timestamp) {
        // Evicted ids are decremented after the new selection's ids were added, so ids shared with
        // w stay counted. Eviction stops at the first selection still inside the window; with
        // windowMillis 1000, one at time 0 is dropped when one at 1001 arrives but kept for 1000.
        for (HexKey particle : this.window.poll().particles) {
          // Decrement the particle counter by one. Remove entry if zero.
          this.counts.put(particle.id, this.counts.get(particle.id) - 1);
          if (this.counts.get(particle.id) == 0)
            this.counts.remove(particle.id);
        }
      }
      this.window.offer(w);
    }
  }

  @Override
  public String toString() {
    synchronized (this.window) {
      return window.toString();
    }
  }

}
