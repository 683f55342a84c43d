package com.selletor;
import com.google.common.collect.Lists; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions; import org.apache.thrift.TException; import com.google.common.base.Throwables;
import com.selletor.DownloadOrderCalculator.DownloadOrder;
import com.selletor.DownloadOrderCalculator.PrioritizedLocation;
import com.selletor.ResourceStore.DownloadListener;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Prioritize the download tasks.
 */
public class DownloadQueue {
    private static final Logger LOG = LoggerFactory.getLogger(DownloadQueue.class);

    private final ConcurrentHashMap<String, DownloadTask2> tasksByName;
    private final PriorityQueue<DownloadTask2> prioritizedQueue;
    private final List<DownloadTask2> unprioritizedQueue;

    private final LocationLoader locationLoader;
    private final AtomicBoolean done;
    /** Set, under the prioritized queue's lock, once the last prioritized task has been downloaded. */
    private boolean prioritizedDone;
    private final Thread thread;

    /** Create a new download queue using the specified location loader to download locations. */
    public DownloadQueue(LocationLoader locationLoader, final LocationLoader.LocationListener2 listener) {
        this.locationLoader = locationLoader;
        this.tasksByName = new ConcurrentHashMap<String, DownloadTask2>();
        // Elements are ordered through DownloadTask2.compareTo, so only tasks with a priority and
        // a comparator may enter.
        this.prioritizedQueue = new PriorityQueue<DownloadTask2>(11);
        this.unprioritizedQueue = Lists.newArrayList();

        done = new AtomicBoolean();
        // The thread is created here but started only by start(), and every enqueue must come
        // before that.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Stopwatch stopwatch = new Stopwatch().start();
                try {
                    LOG.debug("Starting to process download queue");
                    processQueues();
                    LOG.info("download queue processed {} locations in {} ms", Integer.valueOf(tasksByName.size()), Long.valueOf(stopwatch.elapsedMillis()));

                    // processQueues exits only after finding both queues empty, and nothing is
                    // enqueued after start.
                    Preconditions.checkState(prioritizedQueue.isEmpty());
                    Preconditions.checkState(unprioritizedQueue.isEmpty());
                    // On success the listener completes with null. Any throwable instead clears
                    // both queues and is passed to onError.
                    listener.onComplete(null);
                } catch (Throwable e) {
                    LOG.error("Unexpected exception in download thread after {} ms processing {}.  prioritized = {}, unprioritized = {}",
                            new Object[] { Long.valueOf(stopwatch.elapsedMillis()), tasksByName.values(), prioritizedQueue, unprioritizedQueue });
                    unprioritizedQueue.clear();
                    prioritizedQueue.clear();
                    listener.onError(e);
                    throw Throwables.propagate(e);
                } finally {
                    LOG.trace("{} notifying that all queues are empty (even if they're not)", thread.getName());
                    // The lock order, prioritized then unprioritized, matches processQueues.
                    // Waiters are woken even when a failure left tasks behind.
                    synchronized (prioritizedQueue) {
                        synchronized (unprioritizedQueue) {
                            // done lets awaitPrioritizedTasks stop waiting when the prioritized queue will
                            // never empty.
                            done.set(true);
                            unprioritizedQueue.notifyAll();
                            prioritizedQueue.notifyAll();
                        }
                    }
                    LOG.trace("{} exiting - cleaning up", thread.getName());
                    LOG.trace("{} exited cleanly", thread.getName());
                }
            }
        }, "background download");
    }

    /**
     * Wait until all prioritized tasks have either completed or have failed, or the download thread has finished. This immediately returns if there were no prioritized
     * tasks.
     * @throws InterruptedException If this thread is interrupted while waiting for processing to complete. */
    public void awaitPrioritizedTasks() throws InterruptedException {
        // This may only be called once the download thread has started, since nothing else notifies the
        // queue.
        Preconditions.checkState(thread.isAlive() || done.get());
        Stopwatch stopwatch = new Stopwatch().start();
        synchronized (prioritizedQueue) {
            // The loop guards against spurious wakeups. It ends once the last prioritized task has
            // been downloaded, or once the thread is done.
            while (!done.get() && !prioritizedDone) {
                LOG.trace("waiting for prioritized tasks to finish: {}", prioritizedQueue);
                prioritizedQueue.wait();
            }
        }
        LOG.trace("finished waiting for prioritized list to become empty: {} ms", Long.valueOf(stopwatch.elapsedMillis()));
    }

    /** Check that the download thread has not been started yet. */
    private synchronized void checkNotStarted() {
        Preconditions.checkState(thread != null);
        Preconditions.checkState(!thread.isAlive() && !done.get());
    }

    /** Setup the request to download. The download order is queued. */
    public void enqueue(DownloadOrder order, ResourceStore.DownloadListener successListener, ResourceStore.DownloadListener failureListener) {
        // All tasks must be registered before start().
        checkNotStarted();

        for (PrioritizedLocation location : order.prioritized) {
            enqueuePrioritized(location, successListener, failureListener);
        }

        for (LocationConfiguration location : order.unprioritized) {
            // Unprioritized tasks get no listeners, because addCallback drops EMPTY_CALLBACK.
            enqueueUnprioritized(location.id, LocationLoader.EMPTY_CALLBACK, LocationLoader.EMPTY_CALLBACK);
        }

        // It is possible that there were no locations prioritized.  We indicate this by still
        // sending a completion event
        if (order.prioritized.isEmpty()) {
            successListener.onComplete(new ResourceStore.DownloadProgress(Collections.emptyList(), Collections.emptyMap()));
            failureListener.onComplete(new ResourceStore.DownloadProgress(Collections.emptyList(), Collections.emptyMap()));
        }
    }

    /** Start downloading the requests. */
    public synchronized void start() {
        checkNotStarted();
        thread.start();
    }

    /** Setup the downloading of a priority location. */
    private void enqueuePrioritized(PrioritizedLocation prioritized, DownloadListener successListener, DownloadListener failureListener) {
        // DownloadTask2 uses -1 to mark a task without priority, so prioritized tasks must be
        // non-negative.
        Preconditions.checkArgument(prioritized.priority >= 0);
        DownloadTask2 task = createTask(prioritized);
        task.addCallbacks(successListener, failureListener);
        transition(task, DownloadTask2.State.QUEUED_PRIORITIZED);
    }

    /** Setup the downloading of a non-priority location. */
    private void enqueueUnprioritized(String location, DownloadListener successListener, DownloadListener failureListener) {
        DownloadTask2 task = createTask(location);
        task.addCallbacks(successListener, failureListener);

        transition(task, DownloadTask2.State.QUEUED_UNPRIORITIZED);
    }

    /** Create and register a task for the location. */
    private DownloadTask2 createTask(String location) {
        return addTask(new DownloadTask2(location));
    }

    /** Create and register a task for the prioritized location. */
    private DownloadTask2 createTask(PrioritizedLocation prioritized) {
        return addTask(new DownloadTask2(prioritized));
    }

    /** Add a task. */
    private DownloadTask2 addTask(DownloadTask2 task) {
        // A second task for the same location fails the check, and the first one stays registered.
        DownloadTask2 oldTask = tasksByName.putIfAbsent(task.location, task);
        if (oldTask != null) {
            Preconditions.checkState(false, "Currently all the locations to download should have been added up-front");
        }

        return task;
    }

    /** Transition in state. */
    private DownloadTask2 transition(DownloadTask2 task, DownloadTask2.State state) {
        // Each task is queued exactly once, and only from UNQUEUED.
        Preconditions.checkState(task.state == DownloadTask2.State.UNQUEUED);
        Preconditions.checkState(task.state != DownloadTask2.State.SUBMITTED);

        task.state = state;

        Collection<DownloadTask2> queue = queueFor(state);
        queue.add(task);

        return task;
    }

    /** Return the download queue associated with the specified state. */
    private Collection<DownloadTask2> queueFor(DownloadTask2.State state) {
        Preconditions.checkArgument(state != DownloadTask2.State.SUBMITTED);
        Preconditions.checkArgument(state != DownloadTask2.State.UNQUEUED);

        Collection<DownloadTask2> queue;
        switch (state) {
            case QUEUED_PRIORITIZED:
                queue = prioritizedQueue;
                break;
            case QUEUED_UNPRIORITIZED:
                queue = unprioritizedQueue;
                break;
            default:
                throw new IllegalStateException("Invalid queue state to get: " + state);
        }

        return queue;
    }

    /** Start processing the locations queue. */
    private void processQueues() {
        DownloadTask2 task = null;
        do {
            if (task != null) {
                // The download runs outside both locks, so waiters can check the queues meanwhile.
                downloadTask(task);
                task = null;
            }

            synchronized (prioritizedQueue) {
                synchronized (unprioritizedQueue) {
                    if (!prioritizedQueue.isEmpty()) {
                        // Prioritized tasks always drain first. remove() takes the head by the
                        // shared comparator.
                        task = prioritizedQueue.remove();
                    } else {
                        // This wakes awaitPrioritizedTasks once the prioritized queue is empty.
                        prioritizedDone = true;
                        prioritizedQueue.notifyAll();

                        if (!unprioritizedQueue.isEmpty()) {
                            // Unprioritized tasks are taken from the end, so they download in
                            // reverse of enqueue order.
                            task = unprioritizedQueue.remove(unprioritizedQueue.size() - 1);
                        } else {
                            unprioritizedQueue.notifyAll();
                        }
                    }
                }
            }
        } while (task != null);
    }

    /** Download the requested task. */
    private void downloadTask(DownloadTask2 task) {
        Preconditions.checkState(task.state != DownloadTask2.State.UNQUEUED);
        Preconditions.checkState(task.state != DownloadTask2.State.SUBMITTED);

        // The task is marked SUBMITTED before loading, so its callbacks pass their state check.
        task.state = DownloadTask2.State.SUBMITTED;
        try {
            LOG.trace("Downloading queued location {}", task.location);
            loadLocation(task);
            LOG.trace("Finished downloading {}", task.location);
        } catch (Throwable e) {
            LOG.error("Failed to download {}:\n{}", task.location, Throwables.getStackTraceAsString(e));
            // The error is kept on the task instead of rethrown, so one failed location does not
            // stop the rest. getFailures collects these errors.
            task.error = e;
        }
    }

    /**
     * Load the location of the specified task with the location loader.
     * @throws IOException If the location import fails.
     * @throws TException */
    protected void loadLocation(DownloadTask2 task) throws IOException, TException {
        locationLoader.downloadLocation(task.location, task.onSuccess, task.onFailure);
    }

    /** Get any encountered failures. */
    public List<Throwable> getFailures() {
        List<Throwable> failures = Lists.newArrayList();
        for (DownloadTask2 task : tasksByName.values()) {
            if (task.error != null) {
                // Only a submitted task can carry an error.
                Preconditions.checkState(task.state == DownloadTask2.State.SUBMITTED);
                failures.add(task.error);
            }
        }
        return failures;
    }
}
