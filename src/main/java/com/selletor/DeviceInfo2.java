/*
 * Reads device facts from Android system services and build constants; getSerial calls getName, so
 * reading the identifier text also turns Wi-Fi on.
 */
package com.selletor;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Reads info from Android APIs. */
public class DeviceInfo2 implements DeviceInfo {

  private final Context context;

  public DeviceInfo2(final Context context) {
    this.context = context;
  }

  public String getSerial() {
    final TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(
        Context.TELEPHONY_SERVICE);
    final String androidId = Settings.Secure
        .getString(this.context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    // Four lines, each ending in a newline; a null from the platform is concatenated as the text
    // "null".
    return "MAC Address: " + getName() + "\n"
        + "DeviceID: " + telephonyManager.getDeviceId() + "\n"
        + "SimSerial: " + telephonyManager.getSimSerialNumber() + "\n"
        + "Android ID: " + androidId + "\n";
  }

  public String getName() {
    String mac = "NONE";
    try {
      final WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
      wifiManager.setWifiEnabled(true);
      // Colons are stripped and letters lowered, so "AA:BB:CC:00:11:22" becomes "aabbcc001122";
      // any exception on the way leaves "NONE".
      mac = wifiManager.getConnectionInfo().getMacAddress().replace(":", "").trim().toLowerCase();
    } catch (final Exception e) {
    }
    return mac;
  }

  public String getVersion() {
    return Build.VERSION.RELEASE;
  }

  public String getModel() {
    return Build.MODEL;
  }
}
