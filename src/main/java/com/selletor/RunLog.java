/*
 * Creates one run directory for a logging session and later hands it to a LogTarget for upload.
 * The constructor reports the data path through the status listener and builds a unique run name.
 * It then makes <target directory>/logs/<runName> and writes the metadata, device serial, output
 * path and engine constants into it. queueForUpload passes that directory path to the target.
 */
package com.selletor;
import com.google.common.base.Charsets; import com.google.common.io.Files; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import org.apache.thrift.TException;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents the state of a logfile.
 */
public class RunLog {
  /** Distinguishes sessions. */
  private static final AtomicInteger runCounter = new AtomicInteger();

  public static interface LogTarget {
    /** Gets the directory relative to which new run directories will
     * be created. */
    File getDirectory();

    /** Queues a run directory for upload. */
    void queueDirectory(final String path);
  }

  private final String runName;
  private final String runDirectory;
  private final Logger log = LoggerFactory.getLogger(getClass());
  private final LogTarget logTarget;

  public RunLog(
      DeviceInfo sensors, StatusListener eventBus, StoragePaths storagePaths,
      DatasetType dataType, LogTarget logTarget) throws IOException {
    logLocation(eventBus, dataType, storagePaths.getDataPath());
    this.logTarget = logTarget;
    // runName must be set before writeMetadata, because makeRunDirectory names the directory after
    // it.
    this.runName = makeRunName(dataType, sensors, new Date());
    this.runDirectory = writeMetadata(
        storagePaths, dataType, sensors, logTarget.getDirectory());
  }

  private static void logLocation(StatusListener engineStatus,
      DatasetType demoRun, String cellId) {
    // Nothing is reported when the data path is null or empty.
    if (cellId != null && cellId.length() != 0) {
      engineStatus.onStatus(demoRun + " on location: " + cellId, true);
    }
  }

  public String getRunDirectory() {
    return runDirectory;
  }

  private String makeRunName(
      DatasetType dataType, DeviceInfo sensors, Date started) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    // Example: a DEMO run gives demo_<device name>_<yyyy-MM-dd-HH-mm-ss>_<counter>. The
    // process-wide counter keeps the names distinct when two runs start in the same second.
    return
        dataType.toString().toLowerCase()
        + "_" + sensors.getName()
        + "_" + format.format(started)
        + "_" + runCounter.getAndIncrement();
  }

  private String makeRunDirectory(File directory) {
    File logstore = new File(directory, "logs");
    File logFile = new File(logstore, runName);
    // The path is returned whether mkdirs created the directory or it already existed.
    logFile.mkdirs();
    return logFile.getPath();
  }

  private String writeMetadata(
      StoragePaths runInfo, DatasetType dataType, DeviceInfo sensors, File directory)
          throws IOException {
    String dirpath = makeRunDirectory(directory);
    DataRunMetadata metadata = new DataRunMetadata(runInfo.getDataPath(),
        sensors.getModel(), dataType, sensors.getName(), sensors.getVersion(),
        System.currentTimeMillis(), runInfo.getTempPath(), runInfo.getCachePath());
    try {
      // A Thrift conversion failure is only logged, so the run still gets its other files.
      // IOExceptions from the writes below go up to the constructor.
      DataRunMetadataWriter.writeMetadata(new File(dirpath), metadata);
    } catch (TException q) {
      log.error("Somehow we failed to convert our metadata into a thrift file.", q);
    }

    Files.write(sensors.getSerial(), new File(dirpath, "phoneinfo.txt"), Charsets.UTF_8);
    Files.write(runInfo.getOutputPath(), new File(dirpath, "parameters.txt"),  Charsets.UTF_8);
    try {
      // A reflection failure while describing the constants is logged, and constants.txt is
      // skipped.
      Files.write(HexUtil.describeStatics(EngineConstants.class), new File(dirpath,
          "constants.txt"), Charsets.UTF_8);
    } catch (IllegalAccessException e) {
      log.error("Failure writing out constants", e);
    }

    return dirpath;
  }

  public void queueForUpload() {
    log.debug("queue sensor logs for upload: {}", runName);
    logTarget.queueDirectory(runDirectory);
  }
}
