/*
 * Posts the latest pose estimate to a web service from a background thread about every 250 ms, and
 * hands any returned positions to registered listeners. onEstimate stores a copy from the caller's
 * thread; the worker reads it, preferring overrideLocation when that is set. Thrift errors
 * disconnect the service and sleep with a growing backoff, and a successful post resets the
 * backoff. stop sets the flag, interrupts the worker and waits for it to finish.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import org.apache.thrift.TException; import org.apache.thrift.transport.TTransportException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationPoster
  implements LocalizerObserver, Runnable
{
  private final Logger log = LoggerFactory.getLogger(getClass());
  
  public static abstract interface Listener
  {
    public abstract void onLocations(List<UserWebPosition> positions);
  }
  
  private Thread thread;
  /**
   * Starts true, so run returns at once unless start has cleared it first.
   */
  private boolean stopped = true;
  private PoseEstimate location;
  private PoseEstimate overrideLocation;
  private boolean fallback = false;
  private final LocationPoster2 webService;
  /**
   * Copy-on-write lets listeners be added or removed while the worker iterates over them.
   */
  private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList();
  /**
   * The delay is in milliseconds; the log messages divide it by 1000 to print seconds.
   */
  private final NanoClock.Backoff backoff = new NanoClock.Backoff(1000);
  
  public LocationPoster(LocationPoster2 webService) {
    this.webService = webService;
  }
  
  public void addListener(Listener listener) {
    listeners.add(listener);
  }
  
  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }
  
  public void start() {
    stopped = false;
    thread = new Thread(this, "WebLocationThread");
    // Errors that escape run are logged and reported instead of ending the thread silently.
    thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
    {
      public void uncaughtException(Thread t, Throwable e) {
        log.error("Uncaught exception:", e);
        ErrorUtil.report(e);
      }
    });
    thread.start();
  }
  
  public void onEstimate(PoseEstimate location)
  {
    // Stores a copy, so later changes by the caller do not reach the worker thread.
    this.location = new PoseEstimate(location);
  }
  
  public void run()
  {
    // The setting is read once, so changing it later neither stops nor restarts the loop.
    boolean enabled = ((Boolean)RuntimeConfig.enableWebLocations.get().value).booleanValue();
    
    while ((enabled) && (!stopped)) {
      PoseEstimate output = null;
      if (overrideLocation != null) {
        output = overrideLocation;
        log.debug("Posting OVERRIDDEN location on floor {} to web.", output.floorId);
      } else if (location != null) {
        output = location;
        log.debug("Posting location on floor {} to web.", output.floorId);
      }
      
      List<UserWebPosition> results = null;
      try {
        // output is still null until the first estimate arrives, and it is posted as it is.
        results = webService.postLocation(output, fallback);
        backoff.reset();
      } catch (TTransportException e) {
        log.warn("Lost connection, pausing for " + backoff.getDelay() / 1000 + " seconds " + e);
        webService.disconnect();
        // Sleeps for the current delay and then lengthens it. results stays null, so listeners are
        // skipped this round.
        backoff.sleepAndGrow();
      } catch (TException e) {
        log.warn("Web location error, pausing for" + 
        backoff.getDelay() / 1000 + "  seconds " + e);
        webService.disconnect();
        backoff.sleepAndGrow();
      }
      
      if (results != null) {
        for (Listener listener : listeners) {
          listener.onLocations(results);
        }
      }
      
      try {
        // stop interrupts this sleep, so the loop reaches its flag check without waiting out the
        // full delay.
        Thread.sleep(250L);
      } catch (InterruptedException e) {
        log.info("Thread interrupted, ending sleep");
      }
    }
    
    log.info("Location thread is stopped or disabled, no longer posting locations.");
  }
  
  public void stop() {
    stopped = true;
    if (thread != null) {
      thread.interrupt();
      try {
        thread.join();
      } catch (InterruptedException e) {
        log.info("Interrupted while waiting for web location thread to terminate");
      }
    }
  }
}
