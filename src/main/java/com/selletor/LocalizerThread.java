/*
 * Runs a SimulationLoop's runLoop on one daemon thread: start launches it and stop interrupts it
 * and waits for it to end. An interrupt ends the loop quietly. Any other uncaught throwable is
 * printed, logged and reported, and then the onFailure callback runs.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.util.concurrent.Uninterruptibles;
public class LocalizerThread implements Runnable {
  private final Logger log = LoggerFactory.getLogger(getClass());
  private final SimulationLoop eventGenerator;
  private Thread thread;

  public LocalizerThread(SimulationLoop eventGenerator) {
    this.eventGenerator = eventGenerator;
  }

  public void start(final Runnable onFailure) {
    // Only one thread may exist at a time, so stop must run before start can be called again.
    if (thread != null) throw new RuntimeException("we're already running, don't create threads we can't kill later...");
    log.info("Starting localizer thread");
    thread = new Thread(this);
    thread.setDaemon(true);
    thread.setName("Localizer Thread");
    thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread unused, Throwable e) {
        e.printStackTrace();
        log.error("Uncaught exception:", e);
        ErrorUtil.report(e);
        // The handler runs on the localizer thread itself, after the loop has already ended.
        onFailure.run();
      }
    });
    thread.start();
  }

  @Override
  public void run() {
    try {
      eventGenerator.runLoop();
    } catch (InterruptedException e) {
      log.warn("Done! EventGenerator#applyInRealtime terminating...");
    }
  }
  
  public void stop() {
    thread.interrupt();
    Uninterruptibles.joinUninterruptibly(thread);
    // Clearing the field allows a later start; stop needs a prior start, since thread is otherwise
    // null.
    thread = null;
  }
}
