/*
 * Bridges a continuous Wi-Fi scanner to LocalizerEvent observers: onStart subscribes to the
 * scanner, each non-empty scan is stamped with NanoClock time and passed on as a ParticlesEvent,
 * and onStop unsubscribes.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import com.daltato.sensors.wifi.WifiScannerContinuous;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Receives messages from the WifiScanner, and sends them upstream to be processed. */
public class WifiScanReceiver extends LoggingSensor
    implements WifiScannerContinuous.ScanResultsListener {

  private final String receiverName;
  private final WifiScannerContinuous scanner;
  private final Logger logger = LoggerFactory.getLogger(getClass());

  public WifiScanReceiver(
      String receiverName,
      WifiScannerContinuous scanner) {
    this.scanner = scanner;
    this.receiverName = receiverName;
  }

  @Override public void onScanResults(List<HexKey> results) {
    long now = NanoClock.nanoTime();
    // Null and empty scans are logged at info level and dropped, so observers only see scans with
    // at least one result.
    if (results == null) {
      logger.info("null scan received at " + now);
    } else if (results.size() == 0) {
      logger.info("empty scan received at " + now
          + ". Not sending it upstream.");
    } else {
      logger.debug(
          "new scan received by receiver {} at {}, notifying observers",
          receiverName, now);
      logObservers();
      notifyObservers(new LocalizerEvent.ParticlesEvent(now, results));
    }
  }

  @Override protected void onStart() {
    scanner.addObserver(this);
  }

  @Override protected void onStop() {
    // Logs the current stack trace along with the removal, so the log shows which caller stopped
    // the receiver.
    logger.warn("WifiScanResultReceiver removing observer {}, {}", this,
        Arrays.toString(Thread.currentThread().getStackTrace()));
    scanner.removeObserver(this);
  }

  @Override protected FileLogger createLogTarget(File directory) {
    return new WifiFileStore(this, directory);
  }

  @Override public String toString() {
    // Class name plus receiver name, for example "WifiScanReceiver main".
    return getClass().getSimpleName() + " " + receiverName;
  }
}
