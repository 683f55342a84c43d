/*
 * Keeps the latest state and byte progress of resource tasks, keyed by resource name, in
 * concurrent maps. setState replaces the entry each time with a new timestamped TaskEntry, so only
 * the last state per name is kept. setProgress creates a Progress on first use and updates it in
 * place, and clearProgress drops it.
 */
package com.selletor;
import com.google.common.primitives.Longs; import com.google.common.collect.Maps;
import java.util.concurrent.ConcurrentMap;

/**
 * Tracks resource status. Synchronized methods are <i>not</i> used when modifying or accessing
 * resource entries, so be forewarned that these methods are <i>not</i> atomic.  Operations
 * on the underlying ConcurrentMaps are, but the sequences of operations happening across multiple
 * threads are not protected from interleaving.
 */
public class ResourceStatusTracker {
  /**
   * Processing status for a resource.
   */
  public static enum TaskState {
    DOWNLOADING, LOADING, PROCESSING, DONE, ERROR, UNKNOWN
  }

  private final ConcurrentMap<String, TaskEntry> tasks = Maps.newConcurrentMap();
  private final ConcurrentMap<RepeatableInputStream, Long> streamLengths = Maps.newConcurrentMap();
  private final ConcurrentMap<String, Progress> progress = Maps.newConcurrentMap();


  public void setState(String resourceName, TaskState state) {
    tasks.put(resourceName, new TaskEntry(state, resourceName));
  }

  /** Set loading progress for a resource */
  public void setProgress(String resourceName, long bytesRead, long totalLength) {
    // putIfAbsent followed by get makes concurrent first calls for one name share a single
    // Progress object.
    progress.putIfAbsent(resourceName, new Progress());
    Progress p = progress.get(resourceName);
    p.update(bytesRead, totalLength);
  }

  public void clearProgress(String resourceName) {
    progress.remove(resourceName);
  }

  /**
   * Download task entry.
   */
  public static class TaskEntry implements Comparable<TaskEntry> {
    public final TaskState state;
    public final String name;
    private final long created;

    private final String description;

    public TaskEntry(TaskState state, String name) {
      this.state = state;
      this.name = name;
      // Because setState makes a new entry on every change, this timestamp is the time of the last
      // state change, and it alone orders entries.
      this.created = System.currentTimeMillis();
      // Uses the text after the last '/': "img/logo.png" in DONE gives "logo.png - DONE"; a name
      // with no slash gets index -1 + 1 = 0, so the whole name is used.
      this.description = name.substring(name.lastIndexOf('/') + 1)
          + " - " + state;
    }

    public int compareByTime(TaskEntry other) {
      return Longs.compare(created, other.created);
    }

    @Override
    public int compareTo(TaskEntry other) {
      return compareByTime(other);
    }

    @Override
    public String toString() {
      return description;
    }
  }

  /**
   * Defines progress for a loading resource.
   */
  public static class Progress {
    public long bytesDone;
    public long bytesTotal;

    public void update(long bytesDone, long bytesTotal) {
      this.bytesDone = bytesDone;
      this.bytesTotal = bytesTotal;
    }
  }

}
