package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A base class for sensors whose readings are logged and sent to observers.
 * 
 * Subclasses provide the log target through the abstract method {@linkplain #createLogTarget(File)}
 */
public abstract class LoggingSensor implements LogTarget {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /** The target to log readings obtained by this sensor. */
    private FileLogger logTarget = FileLogger.NULL_LOGGER;

    /** Everyone who is waiting for this sensor to collect information and give notification. */
    private final List<LogListener> observers = new CopyOnWriteArrayList<LogListener>();

    /** If the sensor has been started or stopped. */
    private boolean started;

    public void notifyObservers(LocalizerEvent event) {
        // The copy-on-write list lets observers be added or removed while a notification is
        // running.
        for (LogListener observer : observers) {
            observer.onEntry(event);
        }
    }

    /** Log what the observers are being sent. */
    protected void logObservers() {
        logger.trace("notifyObservers by {} to {} observers {}", new Object[] { this, Integer.valueOf(observers.size()),
                LazyValue.commandOf("/", observers) });
    }

    @Override
    public Collection<LogTarget.LogListener> getListeners() {
        return observers;
    }

    /** Starts the log target and then the sensor; ignored if the sensor is already running. */
    @Override
    public final void start() {
        if (started) {
            logger.warn("Attempting to start an already running sensor! Ignoring.");
            return;
        }

        // started is set before the log target starts, so a failed logTarget.start is only logged
        // and the sensor still runs.
        started = true;
        try {
            logTarget.start();
        } catch (IOException e) {
            logger.error("Couldn't start logging for sensor " + this, e);
        }

        // The sensor starts after its log target, so logging is already running when the first
        // readings come.
        onStart();
    }

    protected abstract void onStart();

    protected abstract void onStop();

    /** Stops the sensor and then the log target; ignored if the sensor is not running. */
    @Override
    public final void stop() {
        if (!started) {
            logger.warn("Attempting to stop an already stopped sensor! Ignoring.");
            return;
        }

        // Stopping mirrors start: the sensor stops before its log target.
        onStop();
        try {
            logTarget.stop();
        } catch (IOException e) {
            logger.error("Couldn't stop logging " + logTarget + " for sensor " + this, e);
        }

        started = false;
    }

    /** Method to set the logging target.  Not allowed while the sensor is running.
     * @param logTo a directory in which to get files for logging sensor information */
    @Override
    public final void prepare(File logTo) {
        if (started) throw new RuntimeException("Attempted to switch log directories on " + this + " from " + logTarget + " while sensor is already going.  This is not supported.");
        // The target can only be replaced while stopped. The previous target is not stopped here.
        logTarget = createLogTarget(logTo);
    }

    /** Redirect the running log target to the given directory. */
    @Override
    public void finish(File forwardTo) throws IOException {
        Preconditions.checkState(started, "Attempted to redirect log files for sensor that hasn't started");
        Preconditions.checkState(logTarget != null,
                "For now must have set a logTo target before starting.  Cannot redirect the log if not logging to begin with");
        // This redirects the running target without stopping it.
        logTarget.prepare(forwardTo);
    }

    /** Sensors must create their own log target for the given directory. */
    protected abstract FileLogger createLogTarget(File logTo);
}
