package com.selletor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This is a utility class for Android.
 */
public final class AndroidUtil {
  /** TAG constant for Android logging. */
  static final String TAG =
      AndroidUtil.class.getSimpleName();

  /** This class should not be instantiated. */
  private AndroidUtil() {
  }

  /**
   * Checks connectivity state and returns true if it is connected or
   * connecting.
   * 
   * @param context
   *          The context.
   * 
   * @return True if networking is available and false if not.
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    // With no active network the result is null, which counts as unavailable.
    return ni != null && ni.isConnectedOrConnecting();
  }

  /**
   * Grab build time from classes.dex in the active .apk.
   * 
   * @param application
   *          The application.
   * @return The build time, or 0 if it cannot be read.
   */
  public static long getBuildTime(Context application) {
    try {
      long time = 0;
      ApplicationInfo ai = null;
      ai =
        application.getPackageManager()
          .getApplicationInfo(application.getPackageName(), 0);
      // The modification time of the classes.dex entry, in milliseconds since the epoch, is used
      // as the build time.
      ZipFile zf = new ZipFile(ai.sourceDir);
      ZipEntry ze = zf.getEntry("classes.dex");
      time = ze == null ? 0 : ze.getTime();
      return time;
    } catch (IOException e) {
      Log.w(TAG, "Error getting build time.", e);
    } catch (PackageManager.NameNotFoundException e) {
      Log.w(TAG, "Error getting build time.", e);
    }
    return 0;
  }

  /**
   * Returns the build time as a string.
   * 
   * @param context
   *          The context.
   * @return The build time.
   */
  public static String getBuildTimeString(Context context) {
    // If the build time could not be read, it is 0 and formats as the epoch.
    return
        SimpleDateFormat.getInstance()
          .format(new Date(getBuildTime(context)));
  }
  
  /**
   * Returns true if this is a debug build, false for release build.
   * 
   * @param context A context.
   * @return True if it is a debug build, false for a release build.
   */
  public final static boolean isDebuggable(Context context) {
      try {
          // An unknown package name counts as a release build.
          ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);

          if (appinfo == null) {
              return false;
          }
          
          return ((appinfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0);
      } catch (PackageManager.NameNotFoundException e) {
          return false;
      }
  }
}
