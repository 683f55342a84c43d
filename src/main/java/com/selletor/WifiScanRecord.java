/*
 * Converts platform Wi-Fi scan results into HexKey records of BSSID, signal level, SSID and
 * frequency.
 */
package com.selletor;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiScanRecord extends HexKey {
  public WifiScanRecord(ScanResult wifi) {
    super(wifi.BSSID, wifi.level, wifi.SSID, wifi.frequency);
  }

  public static List<HexKey> fromScanResults(Iterable<ScanResult> results) {
    // A null input yields an empty immutable list; otherwise a new list keeps the input order.
    if (results == null) {
      return Collections.emptyList();
    } else {
      ArrayList<HexKey> records = new ArrayList<HexKey>();
      for (ScanResult r : results) {
        records.add(new WifiScanRecord(r));
      }
      return records;
    }
  }
}
