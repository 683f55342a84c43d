/*
 * Android implementation of the program's environment. It hands out the bitmap pixel source class,
 * device info, a status listener that shows or logs messages, Wi-Fi scan sessions, an upload
 * target and external-storage directories. Construction also installs a process-wide
 * uncaught-exception handler that restores saved Wi-Fi configurations, then defers to the handler
 * installed before it.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.widget.Toast;

import com.daltato.sensors.wifi.WifiScannerContinuous;

import java.util.List;

public class WifiEnvironment implements Environment2 {

  private final Logger LOG = LoggerFactory.getLogger(getClass());
  private final Context context;
  private final WifiManager wifiManager;
  private final WifiScannerContinuous scanner;
  private final ServerUrls settings;
  private final ToastBehavior toastBehavior;
  private final Thread.UncaughtExceptionHandler previousHandler;
  private List<WifiConfiguration> savedConfigs;

  public WifiEnvironment(
      Context context,
      WifiScannerContinuous scanner,
      ServerUrls settings,
      ToastBehavior toastBehavior) {
    this.context = context;
    this.scanner = scanner;
    this.settings = settings;
    this.toastBehavior = toastBehavior;
    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    // Captured before the replacement so the new handler can chain to it; reversing these two
    // steps would make the handler call itself.
    previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
  }

  @Override
  public InstanceFactory getInstanceFactory() {
    return new InstanceFactory(BitmapPixelSource.class);
  }

  @Override
  public DeviceInfo getDeviceInfo() {
    return new DeviceInfo2(context);
  }

  @Override
  public StatusListener getListener() {
    return new StatusListener() {
      // Each listener posts to the main looper because toasts must be shown from the UI thread,
      // while onStatus may be called from any thread.
      private final Handler handler = new Handler(context.getMainLooper());

      @Override
      public void onStatus(final String message, final boolean longDuration) {
        handler.post(
            new Runnable() {
              @Override
              public void run() {
                switch (toastBehavior) {
                  case SHOW:
                    Toast.makeText(
                            context,
                            message,
                            longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                        .show();
                    break;
                  case HIDE:
                    LOG.info("Not showing toast: {}", message);
                    break;
                  default:
                    // Reached only for a ToastBehavior value not handled above, and thrown on the
                    // main thread.
                    throw new RuntimeException("Unimplemented behavior: "+toastBehavior);
                }
              }
            });
      }
    };
  }

  public WifiScanReceiver createScanSession(String name) throws UnsupportedOperationException {
    return new WifiScanReceiver(name, scanner);
  }

  @Override
  public RunLog.LogTarget lookupSettings(DemoRunner.RunSettings runSettings) {
    // Passes the external-storage demo upload path, the configured upload URL and the run's
    // enabled flag.
    return new DataUploader(
        context,
        getStorage().getDemoUploadDir().getPath(),
        settings.datarunUploadUrl,
        runSettings.enabled);
  }

  @Override
  public DataDirectories getStorage() {
    return createExternalStorage(context);
  }

  public static DataDirectories createExternalStorage(Context context) {
    return new DataDirectories(context.getExternalFilesDir(null).getPath());
  }

  public void restoreWifiConfigs() {
    // Does nothing until savedConfigs is set; passing false leaves other networks enabled.
    if (savedConfigs != null) {
      for (WifiConfiguration config : savedConfigs) {
        wifiManager.enableNetwork(config.networkId, false);
      }
    }
  }

  class UncaughtHandler implements Thread.UncaughtExceptionHandler {

    private UncaughtHandler() {
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
      // Restores Wi-Fi first, then passes the exception on; with no previous handler it stops
      // here.
      restoreWifiConfigs();
      if (previousHandler != null) {
        previousHandler.uncaughtException(t, e);
      }
    }
  }

  public enum ToastBehavior {
    SHOW,
    HIDE
  }
}
