/*
 * Runs resource tasks on a shared pool of two daemon threads and records each task's state in a
 * ResourceStatusTracker by name. submit wraps the callable so the tracker shows PROCESSING while
 * it runs, then DONE or ERROR, and the returned ListenableFuture carries the result or the
 * exception. The pool is static, so every instance shares the same two threads, while each
 * instance has its own tracker.
 */
package com.selletor;
import com.google.common.util.concurrent.ListenableFuture; import com.google.common.util.concurrent.ListeningExecutorService; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.util.concurrent.MoreExecutors;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A thread pool which does the work of downloading and parsing resources.
 */
public class ResourceExecutor {
  static class DaemonThreadFactory implements ThreadFactory {
    private DaemonThreadFactory() {}

    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r);
      // Daemon threads let the JVM exit while tasks are pending; the shown code never shuts the
      // pool down.
      thread.setDaemon(true);
      thread.setName("ResourcePool Thread " + thread.getId());
      // Fires only for throwables escaping a thread's run; exceptions from submitted callables are
      // captured in their futures and never reach it.
      thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread t, Throwable e) {
          log.error("Unhandled exception in thread {}", t.getName(), e);
          ErrorUtil.report(e);
        }
      });
      return thread;
    }
  }

  /** Callback which gets called when a resource has been loaded */
  public static interface ResourceCallback {
    public void onLoaded(InputStream stream);
    public void onFailed(Exception e);
  }

  /** Parses a resource into a concrete class of U */
  public static interface ResourceParser<U> {
    public U parse(InputStream in) throws Exception;
  }

  private static final Logger log = LoggerFactory.getLogger(ResourceExecutor.class);

  // number of loader threads used in the pool
  private static ListeningExecutorService executor =
      MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(2, new DaemonThreadFactory()));

  public final ResourceStatusTracker tracker = new ResourceStatusTracker();

  /**
   * Submit a callable for later execution, where its status will be tracked
   */
  public <U> ListenableFuture<U> submit(String name, Callable<U> task) {
    return submitTracked(name, tracker, task);
  }

  private static <U> ListenableFuture<U> submitTracked(final String name,
      final ResourceStatusTracker tracker, final Callable<U> task) {
    return executor.submit(new Callable<U>() {
      @Override
      public U call() throws Exception {
        try {
          // PROCESSING is set when the task starts running, not when it is queued.
          tracker.setState(name, ResourceStatusTracker.TaskState.PROCESSING);
          U result = task.call();
          tracker.setState(name, ResourceStatusTracker.TaskState.DONE);
          return result;
        } catch (Exception e) {
          log.trace("Got exception in future for task '{}'", name);
          log.trace("Exception:", e);
          // ERROR is recorded and the exception rethrown so the future fails with it; only
          // Exception is caught, so an Error leaves the state at PROCESSING.
          tracker.setState(name, ResourceStatusTracker.TaskState.ERROR);
          throw e;
        }
      }    
    });
  }
}
