package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions; import com.google.common.util.concurrent.Uninterruptibles;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Run demo mode using various settings. Handles log rotation.
 */

public class DemoRunner {
  /** Duration of a demo run before the log is uploaded. */
  public static final long demoRunDurationMillis =
      TimeUnit.SECONDS.toMillis(10 * 60);

  /** All registered log targets. */
  private final LogTargetGroup sensorGroup;
  /** The subset of sensorGroup whose logs are written to the run directory. */
  private final LogTargetGroup demoSensorGroup;
  private final Logger log = LoggerFactory.getLogger(getClass());
  private final DeviceInfo sensors;
  private final StatusListener engineStatus;
  private RunSettings runSettings;
  private RunLog.LogTarget logTarget;
  /**
   * Both modes move only from and back to NOT_STARTED with compareAndSet. So only one of LOCALIZER
   * or DEMO_RUN can hold the sensors at a time.
   */
  private final AtomicReference<RunState> state =
      new AtomicReference<>(RunState.NOT_STARTED);

  enum RunState {
    NOT_STARTED,
    LOCALIZER,
    DEMO_RUN
  }

  public DemoRunner(DeviceInfo sensors, StatusListener engineStatus) {
    this.sensors = sensors;
    this.engineStatus = engineStatus;
    this.sensorGroup = new LogTargetGroup();
    this.demoSensorGroup = new LogTargetGroup();
  }

  /**
   * Every target joins sensorGroup. Targets marked demoRun also join demoSensorGroup, whose output
   * is moved into each new run directory on rotation. Returns this for chaining.
   */
  public DemoRunner addLogSpec(LogTarget target, boolean demoRun) {
    this.sensorGroup.addTarget(target);
    if (demoRun) {
      this.demoSensorGroup.addTarget(target);
    }
    return this;
  }

  public DemoRunner configureDemoRun(RunSettings runSettings,
      RunLog.LogTarget logTarget) {
    this.runSettings = runSettings;
    this.logTarget = logTarget;
    return this;
  }

  /**
   * A run log is needed only when some target writes into run directories. An empty demo group may
   * run without settings.
   */
  private void checkDemoRunConfigured() {
    Preconditions.checkState(this.demoSensorGroup.isEmpty() || this.runSettings != null,
        "demoRunLogSpec must be set if logging sensors");
  }

  public AbstractLocalizer newRun(FloorManager floorManager, Config config) {
    checkDemoRunConfigured();
    return new DemoRun(floorManager, config, null);
  }

  public final class DemoRun extends AbstractLocalizer {
    @SuppressWarnings("synthetic-access")
    private final LocalizerThread localizer = new LocalizerThread(simulationLoop);
    private final Stopwatch demoTimer = new Stopwatch();
    private final AtomicBoolean uploading = new AtomicBoolean();
    private Thread uploaderThread;
    private final AtomicReference<RunLog> currentRunLog =
        new AtomicReference<>();
    /**
     * Called from the localizer thread's uncaught-exception handler. It reports termination and
     * then releases the LOCALIZER state.
     */
    private final Runnable onEngineTerminated = new Runnable() {
      @Override
      public void run() {
        engineStatus.onStatus("Location engine terminated.", true);
        doStep();
      }
    };

    private final Runnable uploadLoop = new Runnable() {
      @Override
      public void run() {
        // Ends when stop() clears the flag or interrupts a sleep. Each rotation restarts the
        // timer, so the next wait is again close to the full run duration.
        while (uploading.get()) {
          RunLog runLog = currentRunLog.get();
          long millis = millisUntilNextUpload();
          if (millis <= 0) {
            // createRunLog runs before rotateRunLog, so the new directory exists before sensor
            // logs are finished into it.
            currentRunLog.set(rotateRunLog(runLog, createRunLog()));
          } else {
            try {
              Thread.sleep(millis);
            } catch (InterruptedException e) {
              log.info("Got request to stop periodic uploading of logs", e);
              break;
            }
          }
        }
      }

    };

    /** Moves the sensor logs to the new run, queues the old run for upload and restarts the timer. */
    private RunLog rotateRunLog(RunLog oldLog, RunLog newLog) {
      // A null newLog is the final rotation from stop(). Sensor logs are not redirected, the old
      // log is still queued, the timer is stopped and zeroed, and the current log becomes null.
      if (newLog != null) {
        File file = new File(newLog.getRunDirectory());
        Preconditions.checkState(file.isDirectory());
        try {
          demoSensorGroup.finishAll(file);
        } catch (IOException e) {
          log.error("Failed to redirect sensor logs.  This is a really serious problem.",
              e);
        }
      }
      // The old run is queued even if redirecting the sensor logs failed.
      oldLog.queueForUpload();
      if (newLog != null) {
        resetDemoTimer();
      } else {
        synchronized (demoTimer) {
          demoTimer.reset();
        }
      }

      return newLog;
    }

    private final LogTarget.LogListener observationListener =
        new LogTarget.LogListener() {

      @Override
      public void onEntry(LocalizerEvent event) {
        eventQueue.offer(event);
      }
    };

    /**
     * Negative when overdue. With 600000 ms per run and 450000 elapsed, this returns 150000. The
     * lock stops a read from seeing the timer between reset and start.
     */
    private long millisUntilNextUpload() {
      long elapsedMillisSinceDemoStart;
      synchronized (demoTimer) {
        elapsedMillisSinceDemoStart = demoTimer.elapsed(
            TimeUnit.MILLISECONDS);
        return demoRunDurationMillis - elapsedMillisSinceDemoStart;
      }
    }

    /**
     * Creates a new location engine run.
     * Name is a concatenation of data_set, name parameter and current timestamp.
     * Creates output directories for sensor logs.
     * @return the new run log.
     */
    private RunLog createRunLog() {
      try {
        return new RunLog(
            sensors, engineStatus, runSettings.runInfo, DatasetType.DEMO,
            logTarget);
      } catch (IOException e) {
        log.error("Couldn't log data.", e);
        engineStatus.onStatus("Couldn't create logfiles: " + e.toString(), true);
        // From start() this aborts the start. Inside the upload loop it ends the uploader thread.
        throw new RuntimeException("@jdoe/rroe: What do you want to do in this case? We were unable to create a demo run log, so we're bound to get other errors if we continue. Is there a safe way to ignore this error?");
      }
    }

    private DemoRun(FloorManager floorManager, Config config,
        MapMatchResult initialMapMatch) {
      super(new ConcurrentLinkedQueue<LocalizerEvent>(),
          floorManager, config, initialMapMatch);
    }

    @Override
    public void start() {
      synchronized (demoSensorGroup) {

        // Rejects a second start while a log is still set. Only stop(), rotating or dropping it, or
        // a failed prepare clears it.
        if (runSettings != null) {
          Preconditions.checkState(currentRunLog.compareAndSet(null, createRunLog()),
              "Already had a logging run set - cannot start again");
        }
        // Needs currentRunLog to be set. checkDemoRunConfigured guarantees runSettings whenever
        // this group is non-empty.
        if (!demoSensorGroup.isEmpty()) {
          try {
            demoSensorGroup.prepareAll(new File(currentRunLog.get()
                .getRunDirectory()));
          } catch (IOException e) {
            log.error("Couldn't log sensors", e);
            // Clearing the log lets a later start() retry. No uploader thread is started on this
            // path.
            currentRunLog.set(null);
            return;
          }
          // Fails if the localizer already holds the state. The timer is then left unstarted and
          // reads as zero elapsed.
          if (enterState(DemoRunner.RunState.DEMO_RUN)) {
            Preconditions.checkState(
                !demoTimer.isRunning(),
                "why is the demo run duration timer already running?");
            Preconditions.checkState(demoTimer.elapsed(TimeUnit.NANOSECONDS) == 0,
                "why does the demo run duration have an elapsed timer?");
            resetDemoTimer();
          }
        }

        // Only one uploader thread at a time. The flag is set before starting, so the loop does
        // not exit at once.
        if (uploaderThread == null) {
          uploaderThread = new Thread(uploadLoop);
          uploaderThread.setName("Periodic demo run uploader");
          uploading.set(true);
          uploaderThread.start();
        }
      }
    }

    @Override
    public void stop() {
      synchronized (demoSensorGroup) {
        if (uploaderThread == null) {
          log.warn("Trying to stop sensors that haven't started");
        } else {

          // The flag is cleared before the interrupt, so the loop exits whether it is sleeping or
          // between checks. The join comes before the final rotation so the uploader cannot rotate
          // at the same time.
          uploading.set(false);
          uploaderThread.interrupt();
          log.info("waiting for background thread to stop");
          Uninterruptibles.joinUninterruptibly(uploaderThread);
          log.info("background thread stopped - stopping sensors");
          // Rotates only if the demo run held the state; a run log set without it is dropped.
          if (exitState(RunState.DEMO_RUN)) {
            Preconditions.checkState(currentRunLog.get() != null);
            currentRunLog.set(rotateRunLog(currentRunLog.get(), null));
          } else if (currentRunLog.get() != null) {
            currentRunLog.set(null);
          }
          uploaderThread = null;
        }
      }
    }


    @Override
    protected void doStep() {
      // Has no effect unless the state is LOCALIZER. The listener is removed before the localizer
      // stops, so no more events reach the queue.
      exitState(RunState.LOCALIZER);
      sensorGroup.removeListener(observationListener);
      localizer.stop();
    }

    @Override
    protected void onReset(LocationSource source) {
      log.info("Starting demo");
      // The localizer starts before events are forwarded and before the sensors are started.
      localizer.start(onEngineTerminated);
      sensorGroup.addListener(observationListener);
      enterState(RunState.LOCALIZER);
    }


    private void resetDemoTimer() {
      synchronized (demoTimer) {
        demoTimer.reset();
        demoTimer.start();
      }
    }

    /**
     * @return true if the state moved from NOT_STARTED to {@code next}. */
    private boolean enterState(RunState next) {
      // Sensors start only on a real transition out of NOT_STARTED. A second mode trying to enter
      // gets false and starts nothing.
      if (state.compareAndSet(RunState.NOT_STARTED, next)) {
        sensorGroup.startAll();
        return true;
      } else {
        return false;
      }
    }
  
    /**
     * @return true if the state moved from {@code previous} back to NOT_STARTED.*/
    private boolean exitState(RunState previous) {
      if (state.compareAndSet(previous, RunState.NOT_STARTED)) {
        sensorGroup.stopAll();
        return true;
      } else {
        return false;
      }    
    }
  }

  public static final class RunSettings {
    public boolean enabled;
    public StoragePaths runInfo;
  }
}
