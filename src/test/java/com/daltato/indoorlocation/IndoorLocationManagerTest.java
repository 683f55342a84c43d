/*
 * Checks that an IndoorLocationManager, built with the wrapper's location choice and bound to a
 * LocalizerService that Robolectric creates, reports LOGGING_IN both to its listener and as its
 * own status; a second test checks that LocalizerListenerPreference's row view finds its status
 * view. The first test writes an APK holding one empty classes.dex entry and points the package at
 * it. It then builds the service and registers the service's binder with the shadow application,
 * so the manager's bind reaches it. The connection callback registers the listener and starts the
 * login, and idling the main looper delivers both the callback and the status change.
 */
package com.daltato.indoorlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.widget.FrameLayout;

import com.daltato.service.LocalizerService;
import com.daltato.service.activity.LocalizerListenerPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.welretor.util.IndoorLocationManagerWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manager, configured and connected as IndoorLocationManagerWrapper does it, binds
 * LocalizerService; the connection pushes the settings, registers the listener and logs in, and the
 * listener hears the LOGGING_IN status on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorLocationManagerTest {

  /**
   * JUnit creates this folder for each test and deletes it afterwards; it holds the APK written
   * below.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A field rather than a local, so the anonymous ServiceConnection can reach the manager that it
   * is passed to; its callback only runs once the main looper is idled, after the constructor has
   * returned and the field is set.
   */
  private IndoorLocationManager manager;

  @Test
  public void bindingTheServiceBringsTheLoginStatusToListeners() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The service logs its build time, read from the APK's classes.dex; Robolectric's APK has none.
    File apk = folder.newFile("app.apk");
    // Closing the stream in try-with-resources writes the zip's central directory, so the file is
    // a readable zip with one empty classes.dex entry.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
      zip.putNextEntry(new ZipEntry("classes.dex"));
    }
    // Pointing sourceDir at that file makes the service read classes.dex from it rather than from
    // Robolectric's APK.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.sourceDir = apk.getPath();
    // The extra's key is LocationChoice's canonical name, and its value is the same choice that is
    // passed to the manager's constructor below.
    Intent intent = LocalizerService.createIntent(app).putExtra(
        IndoorLocationManager.LocationChoice.class.getCanonicalName(),
        IndoorLocationManagerWrapper.LOCATION_CHOICE);
    // create() runs onCreate only; the service gets no start command.
    LocalizerService service = Robolectric.buildService(LocalizerService.class, intent).create().get();
    IBinder binder = service.onBind(intent);
    // With this registration, a bindService with an equal intent is answered with this
    // ComponentName and binder.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        intent, new ComponentName(app, LocalizerService.class), binder);

    // Statuses are kept in arrival order, so the assertion can require exactly one.
    final List<IndoorLocationManager.IndoorLocationStatus> statuses = new ArrayList<>();
    final IndoorLocationListener listener = new IndoorLocationListener() {
      @Override public void onIndoorLocationChanged(IndoorLocation location) {
      }

      @Override public void onStatusChanged(IndoorLocationManager.IndoorLocationStatus status) {
        statuses.add(status);
      }
    };
    IndoorLocationManager.Configuration config = new IndoorLocationManager.Configuration();
    config.enableAutoDownload = true;
    config.enableWebLocation = true;
    config.logAndUploadSensorData = true;
    manager = new IndoorLocationManager(app, config, new ServiceConnection() {
      @Override public void onServiceConnected(ComponentName name, IBinder binder) {
        // The listener is registered before login starts, so it hears the LOGGING_IN change that
        // the login brings about.
        manager.requestLocationUpdates(listener);
        manager.login("YOUR_USERNAME", "YOUR_PASSWORD", new IndoorLocationManager.LoginListener() {
          @Override public void onError(String message) {
          }

          @Override public void onComplete() {
          }
        });
      }

      @Override public void onServiceDisconnected(ComponentName name) {
      }
    }, IndoorLocationManagerWrapper.LOCATION_CHOICE);

    // Runs everything queued on the main looper: the connection callback and then the status
    // change it causes; without this, statuses stays empty.
    shadowOf(Looper.getMainLooper()).idle();

    // A list of exactly one status means nothing reached the listener before the login, and no
    // login result arrived during the idle.
    assertEquals(Arrays.asList(IndoorLocationManager.IndoorLocationStatus.LOGGING_IN), statuses);
    assertEquals(IndoorLocationManager.IndoorLocationStatus.LOGGING_IN, manager.getStatus());
  }

  /** The service's preference row is made with the context that shows it and binds its text views. */
  @Test
  public void localizerListenerPreferenceBindsItsRow() {
    Application app = RuntimeEnvironment.getApplication();
    // The empty braces make an anonymous subclass, built with the bare application context.
    LocalizerListenerPreference preference = new LocalizerListenerPreference(app) {};
    // A null convertView makes getView build a fresh row inside the FrameLayout parent; a non-null
    // statusView shows the row's views were bound.
    preference.getView(null, new FrameLayout(app));
    assertNotNull(preference.statusView);
  }
}
