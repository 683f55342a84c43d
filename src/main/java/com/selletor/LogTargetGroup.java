/*
 * Fans each life-cycle call and listener change out to every held LogTarget, in the order the
 * targets were added.
 */
package com.selletor;
import com.google.common.collect.Lists;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/** Holds a group of LogTarget instances and exposes their collective functionality.
 * Not thread safe. */
public class LogTargetGroup {

  private final ArrayList<LogTarget> targets = Lists.newArrayList();

  public void addTarget(LogTarget target) {
    targets.add(target);
  }

  public boolean isEmpty() {
    return targets.isEmpty();
  }

  public void startAll() {
    for (LogTarget logTarget : targets) {
      logTarget.start();
    }
  }

  public void stopAll() {
    for (LogTarget logTarget : targets) {
      logTarget.stop();
    }
  }

  /**
   * The first IOException stops the loop, so the later targets stay unprepared; an empty group
   * does nothing.
   */
  public void prepareAll(File outputDirectory) throws IOException {
    for (LogTarget logTarget : targets) {
      logTarget.prepare(outputDirectory);
    }
  }

  /**
   * As with prepareAll, a failure leaves the remaining targets unfinished.
   */
  public void finishAll(File outputDirectory) throws IOException {
    for (LogTarget logTarget : targets) {
      logTarget.finish(outputDirectory);
    }
  }

  /**
   * The listener joins the collection of every target, so it receives events from all of them;
   * removeListener undoes this target by target.
   */
  public void addListener(LogTarget.LogListener listener) {
    for (LogTarget logTarget : targets) {
      Collection<LogTarget.LogListener> listeners = logTarget.getListeners();
      listeners.add(listener);
    }
  }

  public void removeListener(LogTarget.LogListener listener) {
    for (LogTarget logTarget : targets) {
      Collection<LogTarget.LogListener> listeners = logTarget.getListeners();
      listeners.remove(listener);
    }
  }

  @Override public String toString() {
    return targets.toString();
  }
}
