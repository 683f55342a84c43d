package com.selletor;
import com.google.common.base.Preconditions;
import com.selletor.DownloadOrderCalculator.PrioritizedLocation;
import com.selletor.ResourceStore.DownloadListener;
import com.selletor.ResourceStore.DownloadProgress;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Representation of a task that will download the specified location.
 */
public class DownloadTask2 implements Comparable {
    /** The unique location identifier. */
    public final String location;

    /** The task's priority. */
    public int priority;

    /** The error encountered, if any.  The value is {@code null} if there is no error. This value is only valid in the {@link DownloadTask2.State#SUBMITTED} state. */
    public Throwable error;

    /** The state of this download task. */
    public State state;

    /** The success callback that is called when the location is loaded. This is set to the {@link #createCallback(List)} value of {@link #successCallbacks}. */
    public final DownloadListener onSuccess;

    /** The failure callback that is called on error loading the location. This is set to the {@link #createCallback(List)} value of {@link #failureCallbacks}. */
    public final DownloadListener onFailure;

    /** The subscribers to any success callback. */
    private final List<DownloadListener> successCallbacks;

    /** The subscribers to any failure callbacks. */
    private final List<DownloadListener> failureCallbacks;

    /** Orders the priorities of tasks. */
    private final Comparator<Integer> comparator;

    /** The progress last passed to the success callbacks' onComplete, replayed to callbacks added later. */
    private DownloadProgress successResult;

    /** The progress last passed to the failure callbacks' onComplete, replayed to callbacks added later. */
    private DownloadProgress failureResult;

    /** The state of a download task. */
    public enum State {
        /** This task has not yet been queued for download. */
        UNQUEUED,

        /** The task has been queued without a priority. */
        QUEUED_UNPRIORITIZED,

        /** The task has been queued with a priority location. */
        QUEUED_PRIORITIZED,

        /** The task has been submitted for download. */
        SUBMITTED,
    }

    @Override
    public int compareTo(Object o) {
        return comparePriority((DownloadTask2) o);
    }

    /** Create a callback for the specified list of callbacks. */
    private DownloadListener createCallback(final List<DownloadListener> callbacks) {
        return new DownloadListener() {
                @Override
                public void onProgress(DownloadProgress result) {
                    // Callbacks may fire only after the queue has marked the task SUBMITTED.
                    Preconditions.checkState(state == State.SUBMITTED);
                    DownloadTask2.notifySuccess(callbacks, result);
                }

                @Override
                public void onComplete(DownloadProgress result) {
                    Preconditions.checkState(state == State.SUBMITTED);
                    // onComplete reaches every listener in the list. The progress is stored so that
                    // listeners added later get it from addCallbacks.
                    notifyFailure(callbacks, result);
                }
            };
    }

    /** Notify all the specified callbacks. */
    private static void notifySuccess(List<DownloadListener> callbacks, DownloadProgress result) {
        synchronized (callbacks) {
            for (DownloadListener callback : callbacks) {
                callback.onProgress(result);
            }
        }
    }

    /** Add the specified callback to the callbacks list. The callback is ignored if the value is {@code null} or is the {@link LocationLoader#EMPTY_CALLBACK}. */
    private boolean addCallback(List<DownloadListener> callbacks, DownloadListener callback) {
        // Null and EMPTY_CALLBACK are dropped, so unprioritized tasks carry no listeners.
        if (callback == null || callback == LocationLoader.EMPTY_CALLBACK) {
            return false;
        }

        return callbacks.add(callback);
    }

    /** Notify the specified callbacks and remember the result for callbacks of the same list added in the future. */
    private synchronized void notifyFailure(List<DownloadListener> callbacks, DownloadProgress result) {
        // This shares the task lock with addCallbacks. A listener is therefore either in the list
        // when onComplete fires or gets the stored progress when added, never both.
        for (DownloadListener callback : callbacks) {
            callback.onComplete(result);
        }

        // The list's identity picks which stored progress to update. Any list other than
        // successCallbacks counts as the failure list.
        if (callbacks == successCallbacks) {
            successResult = result;
        } else {
            failureResult = result;
        }
    }

    /** Create a new download task with the specified location. No priority is specified or will ever be assigned. */
    public DownloadTask2(String location) {
        this(location, -1, null);
    }

    /** Create a new download task for the target location. */
    public DownloadTask2(PrioritizedLocation prioritized) {
        this(prioritized.location.id, prioritized.priority, prioritized.comparator);
    }

    /** Create a new download task. */
    private DownloadTask2(String location, int priority, Comparator<Integer> comparator) {
        // -1 means no priority. Such a task has no comparator and must never be compared.
        if (priority == -1) {
            Preconditions.checkArgument(comparator == null);
        } else {
            Preconditions.checkArgument(comparator != null);
        }

        this.location = location;
        this.priority = priority;
        // Copy-on-write lists allow iteration while other threads add listeners.
        this.successCallbacks = new CopyOnWriteArrayList<DownloadListener>();
        this.failureCallbacks = new CopyOnWriteArrayList<DownloadListener>();
        this.comparator = comparator;
        this.onSuccess = createCallback(successCallbacks);
        this.onFailure = createCallback(failureCallbacks);
        this.state = State.UNQUEUED;
    }

    /** Add two callbacks, one success and one failure.
     * @return {@code true} if the any of the callbacks were added. */
    public synchronized boolean addCallbacks(DownloadListener successListener, DownloadListener failureListener) {
        // A completion that already happened is replayed before the listener is registered. Listeners
        // must be non-null once a progress is stored.
        if (successResult != null) {
            successListener.onComplete(successResult);
        }
        if (failureResult != null) {
            failureListener.onComplete(failureResult);
        }

        boolean addedSuccess = addCallback(successCallbacks, successListener);
        boolean addedFailure = addCallback(failureCallbacks, failureListener);
        return addedSuccess || addedFailure;
    }

    /** Compare this task's priority with the specified task's, using the shared comparator. */
    public int comparePriority(DownloadTask2 o) {
        // Only prioritized tasks sharing one comparator instance can be ordered.
        Preconditions.checkState(comparator != null);
        Preconditions.checkState(priority != -1);
        Preconditions.checkState(o.priority != -1);
        Preconditions.checkState(comparator == o.comparator);

        return comparator.compare(priority, o.priority);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use the location only, matching DownloadQueue's rule of one task per
        // location.
        return o instanceof DownloadTask2 && isSameLocation((DownloadTask2) o);
    }

    public boolean isSameLocation(DownloadTask2 task) {
        return task != null && location.equals(task.location);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }

    @Override
    public String toString() {
        return state + ": " + location + "(priority " + priority + ")";
    }
}
