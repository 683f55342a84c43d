package com.daltato.indoorlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.webkit.WebView;

import com.daltato.AppHttpClientTestRunner;
import com.daltato.service.LocalizerService;
import com.daltato.sync.service.CompressAndUploadService;
import com.selletor.DeviceInfo2;
import com.selletor.LocationPoster2;
import com.selletor.LoginClient;
import com.selletor.MapController;
import com.selletor.MapSurfaceView;
import com.selletor.PoseEstimate;
import com.selletor.ServerUrls;
import com.selletor.UserWebPosition;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;
import java.util.function.BooleanSupplier;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.Session;
import me.welretor.WelreTorApplication;
import me.welretor.WelreTorMain;
import me.welretor.ui.phone.VenueMapFragmentActivity;
import me.welretor.util.IndoorLocationManagerWrapper;

import org.apache.thrift.TException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiManager;

import standin.indoor.IndoorDataSet;

/**
 * The indoor-location jobs against the stand-in data host (stubs/server), with Robolectric's Wi-Fi and sensor
 * shadows as the device: the manager is configured and connected as IndoorLocationManagerWrapper does it, and
 * binds LocalizerService. The JDK's TLS serves the host's https side; it fails with Conscrypt installed.
 */
@RunWith(AppHttpClientTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IndoorJobsTest extends BackendTestBase {

  private final List<String> events = new CopyOnWriteArrayList<>();
  private Application app;
  private ServiceController<LocalizerService> serviceController;
  private LocalizerService service;
  private ShadowSensorManager sensors;
  private IndoorLocationManager manager;
  private String staticDatabasePath = IndoorLocationManager.ConfigDefaults.NO_STATIC_DATABASE;

  /** Robolectric's Wi-Fi answers a scan at once, and the localizer's continuous scanning would spin: a second later. */
  @Implements(WifiManager.class)
  public static class SlowScans extends ShadowWifiManager {
    @Implementation
    protected boolean startScan() {
      new Handler(Looper.getMainLooper()).postDelayed(() -> RuntimeEnvironment.getApplication()
          .sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)), 1000);
      return true;
    }
  }

  /** Lets the main looper's clock run (scans come at the scan interval) until done holds. */
  void await(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean()) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      if (System.currentTimeMillis() > end) fail("timed out; events " + events + (manager == null ? "" : " " + manager.getStoppedReason()));
      Thread.sleep(10);
    }
  }

  /** The device's Wi-Fi scans: the data set's access points as heard at (x, y) on its floor. */
  private void standAt(double x, double y) {
    List<ScanResult> results = new ArrayList<>();
    for (int ap = 0; ap < IndoorDataSet.AP_MACS.length; ap++) {
      ScanResult result = new ScanResult();
      result.BSSID = IndoorDataSet.AP_MACS[ap].replaceAll("(..)(?!$)", "$1:");
      result.SSID = "venue";
      result.level = (int) IndoorDataSet.expectedDbm(ap, x, y);
      result.frequency = 2412;
      results.add(result);
    }
    shadowOf(app.getSystemService(WifiManager.class)).setScanResults(results);
    // A scan has completed (the scanner asks for the next ones itself).
    app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
  }

  /** Binds the service as LocalizerServiceConnector does, logs in as the wrapper does and waits for the login. */
  private void connectAndLogIn() throws Exception {
    app = RuntimeEnvironment.getApplication();
    IndoorLocationManager.getServerHostName();
    Intent intent = LocalizerService.createIntent(app).putExtra(
        IndoorLocationManager.LocationChoice.class.getCanonicalName(), IndoorLocationManagerWrapper.LOCATION_CHOICE);
    serviceController = Robolectric.buildService(LocalizerService.class, intent).create();
    service = serviceController.get();
    sensors = shadowOf(service.getSystemService(SensorManager.class));
    sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    IBinder binder = service.onBind(intent);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        intent, new ComponentName(app, LocalizerService.class), binder);
    IndoorLocationManager.Configuration config = new IndoorLocationManager.Configuration();
    // A database already on the device is not downloaded.
    config.enableAutoDownload = config.enableOpportunisticDownloads =
        staticDatabasePath == IndoorLocationManager.ConfigDefaults.NO_STATIC_DATABASE;
    config.enableWebLocation = true;
    config.logAndUploadSensorData = true;
    // Robolectric's Wi-Fi answers a scan at once; a device takes about a second.
    config.wifiScanDelay = 1000;
    config.staticDatabasePath = staticDatabasePath;
    manager = new IndoorLocationManager(app, config, new ServiceConnection() {
      @Override public void onServiceConnected(ComponentName name, IBinder binder) {
        standAt(2.5, 2.5);
        manager.requestLocationUpdates(new IndoorLocationListener() {
          @Override public void onIndoorLocationChanged(IndoorLocation location) {
            events.add("location " + location.getLocationId());
          }

          @Override public void onStatusChanged(IndoorLocationManager.IndoorLocationStatus status) {
            events.add("status " + status);
          }
        });
        manager.login("YOUR_USERNAME", "YOUR_PASSWORD", new IndoorLocationManager.LoginListener() {
          @Override public void onError(String message) {
            events.add("login error " + message);
          }

          @Override public void onComplete() {
            events.add("logged in");
          }
        });
      }

      @Override public void onServiceDisconnected(ComponentName name) {
      }
    }, IndoorLocationManagerWrapper.LOCATION_CHOICE);
    manager.requestStartupProgressUpdates(new StartupProgressListener() {
      @Override public void onProgress(Stage stage, long current, long max) {
        events.add(stage + " " + current + "/" + max);
      }
    });
    await(() -> events.contains("logged in") || events.toString().contains("error"));
  }

  @Test
  public void logInAndDownloadWithProgress() throws Exception {
    connectAndLogIn();
    manager.startLocalizer();
    await(() -> manager.getStatus() == IndoorLocationManager.IndoorLocationStatus.STARTED);

    // Version data first (PREPARE), then the location's files (DOWNLOAD), all before STARTED.
    String all = events.toString();
    assertTrue(all, all.matches(".*status LOADING, (PREPARE \\d+/\\d+, )*PREPARE (\\d+)/\\2, "
        + "(DOWNLOAD \\d+/\\d+, )*DOWNLOAD (\\d+)/\\4, status STARTED.*"));
    File base = new File(app.getExternalFilesDir(null), "base");
    assertTrue(new File(base, "floorplans/" + IndoorDataSet.LOCATION_ID + ".png").isFile());
    assertTrue(new File(base, "rssi_maps/" + IndoorDataSet.LOCATION_ID + "/metadata.metabin").isFile());
  }

  /** A configuration already on the device (staticDatabasePath): the localizer reads its folder, not the download folder. */
  @Test
  @Config(shadows = SlowScans.class)
  public void aStaticDatabaseIsLocalizedFrom() throws Exception {
    connectAndLogIn();
    manager.startLocalizer();
    await(() -> manager.getStatus() == IndoorLocationManager.IndoorLocationStatus.STARTED);
    manager.stopLocalizer();
    manager.unbind();
    serviceController.destroy();
    File kept = new File(app.getExternalFilesDir(null), "kept");
    assertTrue(new File(app.getExternalFilesDir(null), "base").renameTo(kept));

    events.clear();
    staticDatabasePath = kept.getPath();
    connectAndLogIn();
    manager.startLocalizer();
    await(() -> events.contains("location " + IndoorDataSet.MAP_NAME));
  }

  /** Leaving the map while the data still downloads: the start is cancelled, and the localizer does not start after it. */
  @Test
  public void stopWhileDownloadingCancelsTheStart() throws Exception {
    connectAndLogIn();
    manager.startLocalizer();
    manager.stopLocalizer();
    await(() -> manager.getStatus() == IndoorLocationManager.IndoorLocationStatus.STOPPED);
    assertFalse(events.toString(), events.contains("status STARTED"));
  }

  /**
   * The app's own start: a logged-in home binds the service, logs in and downloads (IndoorLocationManagerWrapper);
   * each visit to the venue map starts the localizer, which localizes from the Wi-Fi scans, and the map page is sent
   * the position; closing the map stops it and lets the service go.
   */
  @Test
  @Config(shadows = SlowScans.class)
  public void venueMapGetsTheIndoorPositionOnEachVisit() throws Exception {
    app = RuntimeEnvironment.getApplication();
    Session.chooseEvent();
    Session.logIn("ada@example.com");
    standAt(2.5, 2.5);
    WelreTorMain home = Session.home();
    double floor = IndoorDataSet.SIZE * 20 / 4.096; // the floorplan's 20 pixels a metre, as the page's units
    for (int visit = 0; visit < 2; visit++) {
      ActivityController<VenueMapFragmentActivity> map =
          Robolectric.buildActivity(VenueMapFragmentActivity.class, Session.tapTile(home, "Venue map")).setup();
      ShadowWebView web = shadowOf((WebView) map.get().findViewById(R.id.webview));
      await(() -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:setUserPosition("));
      String[] xy = web.getLastLoadedUrl().replaceAll("[^0-9.,E-]", "").split(",");
      for (String v : xy) {
        assertTrue(web.getLastLoadedUrl(), Double.parseDouble(v) > 0 && Double.parseDouble(v) < floor);
      }
      map.pause().stop().destroy();
    }
    assertEquals("Stand-in venue", ((WelreTorApplication) app).getLastKnownIndoorLocation().getLocationDescription());
  }

  @Test
  public void regionsAreEnteredAndLeft() throws Exception {
    connectAndLogIn();
    manager.getIndoorRegionManager().requestRegionUpdates(new RegionEventListener() {
      @Override public void onEnterRegion(Region region, String userId) {
        events.add("enter " + region.getName() + " " + userId);
      }

      @Override public void onExitRegion(Region region, String userId) {
        events.add("exit " + region.getName() + " " + userId);
      }
    });
    manager.startLocalizer();
    await(() -> events.contains("enter Entrance me"));
    standAt(7.5, 7.5);
    await(() -> events.contains("enter Stage me"));
    assertTrue(events.indexOf("exit Entrance me") < events.indexOf("enter Stage me"));
  }

  @Test
  public void mapViewShowsTheFloorTheEstimatesAndRegionInfo() throws Exception {
    connectAndLogIn();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    IndoorLocationView view = manager.createLocationView(activity);
    activity.setContentView(view.getView());
    view.enableRegionInfo(region -> events.add("more info " + region.getName()));
    manager.startLocalizer();
    await(() -> events.contains("location " + IndoorDataSet.MAP_NAME));

    // The estimates wait for the GL thread (which Robolectric doesn't run); run them as its next frame would.
    MapSurfaceView surface = (MapSurfaceView) view.getView();
    Queue<Runnable> pending = field(surface, "pendingEvents");
    assertFalse(pending.isEmpty());
    for (Runnable task; (task = pending.poll()) != null; ) {
      task.run();
    }
    MapController map = field(surface, "controller");
    assertEquals(IndoorDataSet.MAP_NAME, map.getFloor());
    assertFalse(Double.isNaN(map.getCamera().transform.origin.xCoord)); // the first, off-map estimate has no position
    assertEquals(2.5, map.getUserEstimate().userPosition.xCoord, 1);

    // The app's "show on map" (DaltaToMapFragment): the region's details, with More Info for its callback.
    view.centerOnRegion("Stage");
    await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Stage", shadowOf(dialog).getTitle().toString());
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    await(() -> events.contains("more info Stage"));
  }

  @Test
  public void positionIsSharedWithOtherUsers() throws Exception {
    connectAndLogIn();
    manager.startLocalizer();
    await(() -> events.contains("location " + IndoorDataSet.MAP_NAME));

    // Another user on the same floor posts its position through the library's client and sees this device's.
    LoginClient login = new LoginClient("YOUR_USERNAME", "YOUR_PASSWORD", ServerUrls.fromConfig());
    CountDownLatch loggedIn = new CountDownLatch(1);
    login.start(loggedIn::countDown);
    assertTrue(loggedIn.await(10, TimeUnit.SECONDS));
    PoseEstimate there = new PoseEstimate();
    there.floorId = IndoorDataSet.MAP_NAME;
    LocationPoster2 other = new LocationPoster2("other-device", login.getClient(), ServerUrls.fromConfig());
    String me = new DeviceInfo2(service).getName();
    List<UserWebPosition> seen = new ArrayList<>();
    await(() -> {
      try {
        seen.clear();
        seen.addAll(other.postLocation(there, false));
      } catch (TException e) {
        throw new AssertionError(e);
      }
      // The device posts each new estimate: wait until the one near the surveyed cell has come back.
      return seen.stream().anyMatch(p -> p.id.equals(me)
          && Math.abs(p.userPose.userPosition.xCoord - 2.5) < 1 && Math.abs(p.userPose.userPosition.yCoord - 2.5) < 1);
    });
  }

  @Test
  public void recordedDataRunIsZippedAndUploaded() throws Exception {
    connectAndLogIn();
    manager.startLocalizer();
    await(() -> events.contains("location " + IndoorDataSet.MAP_NAME));
    SensorManager sensorManager = service.getSystemService(SensorManager.class);
    for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
      Sensor sensor = sensorManager.getDefaultSensor(type);
      sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {0, 1, 9.8f})
          .setTimestamp(System.nanoTime()).build(), sensor);
    }

    // The app lets go of the service (setInterval(60001) stops it) and the system destroys it: the run is queued.
    manager.unbind();
    serviceController.destroy();
    Intent upload;
    do {
      upload = shadowOf(app).getNextStartedService();
    } while (!upload.getComponent().getClassName().equals(CompressAndUploadService.class.getName()));
    Robolectric.buildService(CompressAndUploadService.class, upload).create().startCommand(0, 1);
    String run = upload.getStringExtra("runId");
    Path stored = indoorHost.uploads().resolve(run + ".zip");
    await(() -> Files.isRegularFile(stored));
    try (ZipFile zip = new ZipFile(stored.toFile())) {
      assertTrue(zip.getEntry("phoneinfo.txt").getSize() > 0);
      for (String log : new String[] {"wifi.thriftbin", "accel.dat", "mag.dat"}) {
        assertTrue(log, zip.getEntry(log).getSize() > 0);
      }
    }
    await(() -> new File(app.getExternalFilesDir(null), "demo_upload/uploaded/" + run + ".zip").isFile());
  }

  @SuppressWarnings("unchecked")
  private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return (T) field.get(owner);
  }
}
