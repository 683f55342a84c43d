/*
 * Starts an IndoorDataHost once for the class on a system-chosen port, publishes its address
 * through the data_host system property, and derives ServerUrls from that property, so every test
 * talks to the same running host. login() runs a LoginClient and blocks until its completion
 * callback fires. groups() builds a Thrift LocationGroupService client over HTTP that reuses the
 * logged-in HTTP client. The tests cover logging in followed by downloading the group, location
 * and floor files with version checks, refusal without a session, position posting split by floor,
 * and a multipart upload that the host stores.
 */
package com.selletor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.THttpClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.indoor.IndoorDataHost;

/**
 * The library's own data-host clients (LoginClient, LocationGroupService.Client over THttpClient, LocationPoster2,
 * HttpResourceLoader with ResourceDownloader, MultipartUploader) against the stand-in data host in stubs/server, started
 * in-process on a free port; ServerUrls.fromConfig() finds it through the data_host setting.
 */
public class DataHostClientTest {

  /**
   * A ClassRule, so the folder outlives each test: the host's directory and the download base
   * share it until the class ends.
   */
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
  private static IndoorDataHost host;
  private static ServerUrls urls;

  @BeforeClass
  public static void start() throws Exception {
    // Port 0 lets the host bind any free port; host.host() then reports the address actually in
    // use.
    host = new IndoorDataHost(0, tmp.newFolder("host").toPath());
    // Must be set before ServerUrls.fromConfig() on the next line reads it.
    System.setProperty("data_host", host.host());
    urls = ServerUrls.fromConfig();
  }

  @AfterClass
  public static void stop() throws Exception {
    // Only the host is stopped here; the data_host property stays set after the class.
    host.stop();
  }

  /**
   * Waits up to 30 seconds for the start callback, and a timeout fails through assertTrue. The
   * callback also fires when the login is refused, as the wrong-password test shows, so callers
   * check isLoggedIn themselves.
   */
  private static LoginClient login(String user, String password) throws InterruptedException {
    LoginClient login = new LoginClient(user, password, urls);
    CountDownLatch done = new CountDownLatch(1);
    login.start(done::countDown);
    assertTrue(done.await(30, TimeUnit.SECONDS));
    return login;
  }

  /**
   * The Thrift calls are sent in binary protocol to urls.resourceUrl over a client made by
   * LoginClient.copyClient from the given client, so each call is made with that client's login
   * state.
   */
  private static LocationGroupService.Client groups(DefaultHttpClient client) throws Exception {
    return new LocationGroupService.Client(
        new TBinaryProtocol(new THttpClient(urls.resourceUrl, LoginClient.copyClient(client))));
  }

  @Test
  public void logInThenDownloadTheGroupsLocationAndFloorFiles() throws Exception {
    // Confirms that fromConfig took its host from the data_host property.
    assertEquals(host.host(), urls.host);
    LoginClient login = login("YOUR_USERNAME", "YOUR_PASSWORD");
    assertTrue(login.isLoggedIn());

    LocationGroupService.Client groups = groups(login.getClient());
    // The same group id is used for both calls, so the group's location ids can be checked against
    // the configurations it returns.
    LocationGroup2 group = groups.getLocationGroup("92");
    List<LocationConfiguration> locations = groups.getLocationConfigurationsForGroup("92");
    assertEquals(1, locations.size());
    // The group must list exactly the id of the one configuration returned, with no extra or
    // missing ids.
    assertEquals(group.locationConfigIds, List.of(locations.get(0).id));
    FloorConfiguration floor = locations.get(0).floorConfigurations.get(0);

    // The location's files, as ResourceStore.Downloader fetches them: version data first, then each file.
    File base = tmp.newFolder("base");
    HttpResourceLoader http = new HttpResourceLoader(login.getClient(), () -> true, urls.host, "static/v3/base.local");
    // The server is verified once, before any download goes through this loader.
    http.verifyServer();
    ResourceDownloader downloader = new ResourceDownloader(new FileResourceStore(base), new VersionedResourceLoader(http));
    // The version file is fetched first because it is the source of the version and size maps used
    // by the loop below.
    String versionFile = "location_version_data/" + locations.get(0).id + ".bin";
    downloader.download(versionFile, (current, total) -> { });
    VersionData versions = ThriftSerializer.deserializeFile(new File(base, versionFile), new VersionData());
    // Purges the local store against the fresh version data before each listed file is downloaded.
    downloader.purge(versions);
    for (String id : versions.versionMap.keySet()) {
      long[] progress = {0};
      // A one-element array lets the lambda keep the last current value it was given.
      downloader.download(id, (current, total) -> progress[0] = current);
      assertEquals((long) versions.sizeMap.get(id), new File(base, id).length());
      // The last progress report must equal the full size, so progress counts cumulative bytes
      // through to the end of the file.
      assertEquals((long) versions.sizeMap.get(id), progress[0]);
    }

    PlanogramData plan = ThriftSerializer.deserializeFile(new File(base, floor.planogram), new PlanogramData());
    // The width recorded in the planogram must match the width of the image that ImageIO actually
    // decodes from the downloaded file.
    assertEquals(plan.image.width, ImageIO.read(new File(base, plan.image.id)).getWidth());
    RegionList2 regions = ThriftSerializer.deserializeFile(new File(base, floor.regionSet), new RegionList2());
    assertFalse(regions.regions.isEmpty());
    File rssi = new File(base, "rssi_maps/" + floor.splitRssiMap);
    // The split RSSI map arrives as a zip next to a directory of the same name, which is created
    // here before unzipping into it.
    rssi.mkdir();
    FileUtils.unzipFile(new File(base, "rssi_maps/" + floor.splitRssiMap + ".zip"), rssi);
    JointRssiMap joint = ThriftSerializer.deserializeFile(new File(rssi, "metadata.metabin"), new JointRssiMap());
    for (String mac : joint.macAddresses) {
      // Each MAC string listed in the metadata names a file "wifi." plus that string, and parsing
      // it as hex must give the record's macAddress.
      ApRssiMap map = ThriftSerializer.deserializeFile(new File(rssi, "wifi." + mac), new ApRssiMap());
      assertEquals(HexKey.parseHex(mac), map.macAddress);
      assertNotNull(new RssiRegionMap(map));
    }

    // A second pass finds every local version equal to the host's Last-Modified and downloads nothing.
    File planFile = new File(base, floor.planogram);
    // Overwrites the planogram with one byte, changing its content but not the locally recorded
    // version.
    Files.write(planFile.toPath(), new byte[] {42});
    downloader.download(floor.planogram, (current, total) -> { });
    // A length still equal to 1 shows that the file was not fetched again: only versions decide a
    // download, not content.
    assertEquals(1, planFile.length());
  }

  @Test
  public void wrongPasswordOrNoSessionIsRefused() throws Exception {
    LoginClient login = login("YOUR_USERNAME", "wrong");
    // The login completes but reports not logged in, and the client it leaves behind is used below
    // to show that both kinds of request are refused.
    assertFalse(login.isLoggedIn());
    try {
      groups(login.getClient()).getLocationGroup("92");
      fail("The group was served without a session");
    } catch (PermissionException expected) {
    }
    try {
      new HttpResourceLoader(login.getClient(), () -> true, urls.host, "static/v3/base.local")
          .load("location_groups/92.bin", null);
      fail("A file was served without a session");
    } catch (ResourceForbiddenException expected) {
    }
  }

  @Test
  public void postedPositionsComeBackToOthersOnTheSameFloor() throws Exception {
    LoginClient login = login("YOUR_USERNAME", "YOUR_PASSWORD");
    PoseEstimate here = new PoseEstimate();
    here.floorId = "venue1-floor1";
    PoseEstimate elsewhere = new PoseEstimate();
    elsewhere.floorId = "another-floor";
    // far-device posts on another floor and other-device on the floor used below, both before
    // my-device posts.
    new LocationPoster2("far-device", login.getClient(), urls).postLocation(elsewhere, false);
    new LocationPoster2("other-device", login.getClient(), urls).postLocation(here, false);

    // The reply to my-device lists the positions on its own floor: other-device first, then
    // my-device itself, and never far-device.
    List<UserWebPosition> seen = new LocationPoster2("my-device", login.getClient(), urls).postLocation(here, false);
    assertEquals(2, seen.size());
    assertEquals("other-device", seen.get(0).id);
    assertEquals("my-device", seen.get(1).id);
    // Each returned color is derived from the device id, by passing pickStateFor(id) through
    // GlUtil2.toArgb.
    assertEquals(GlUtil2.toArgb(LocationPoster2.pickStateFor("other-device")), seen.get(0).color);
  }

  @Test
  public void dataRunUploadIsStoredAndAnsweredSuccess() throws Exception {
    File run = tmp.newFile("run1.zip");
    Files.write(run.toPath(), new byte[] {1, 2, 3, 'P', 'K'});
    // upload returns true when the host answers with success; the plain DefaultHttpClient shows
    // that no login is used for this call.
    assertTrue(MultipartUploader.upload(new DefaultHttpClient(), run, urls.datarunUploadUrl, (current, total) -> { }));
    // The host stores the upload under the uploaded file's own name, and its bytes must match the
    // local file exactly.
    assertArrayEquals(Files.readAllBytes(run.toPath()), Files.readAllBytes(host.uploads().resolve("run1.zip")));
  }
}
