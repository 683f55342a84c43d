/*
 * Contract for a source of LocalizerEvents with a prepare, start, stop and finish life cycle.
 */
package com.selletor;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/** Source of LocalizerEvents that listeners can subscribe to. */
public interface LogTarget {
  void prepare(File outputDirectory) throws IOException;
  void start();
  void stop();
  void finish(File outputDirectory) throws IOException;
  /**
   * Callers add and remove listeners directly on the returned collection.
   */
  Collection<LogListener> getListeners();

  interface LogListener {
    void onEntry(LocalizerEvent entry);
  }
}
