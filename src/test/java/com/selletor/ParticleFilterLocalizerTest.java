/*
 * Builds a 10-by-10 radio map for two access points from a closed-form signal model, wraps it in a
 * one-floor environment, and feeds a ParticleFilterLocalizer eight scans whose levels equal the
 * model at cell (7, 2). The particles' mean position must then lie within a metre of (7.5, 2.5) on
 * each axis. A second test holds a floor load on a latch, drops the floor from FloorManager while
 * the load runs, then lets the load end and expects no loaded floors.
 */
package com.selletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.Uninterruptibles;
import org.junit.Test;

/**
 * The particle filter, fed Wi-Fi scans that match one cell of a small radio map (two access points
 * on a 10 m by 10 m floor of 1 m cells), gathers its particles in that cell.
 */
public class ParticleFilterLocalizerTest {
  /**
   * MAC addresses kept as longs; floor() turns them into hex keys, and getWifiModel parses the hex
   * back to pick each access point's map.
   */
  private static final long AP_NEAR = 0xa1L;
  private static final long AP_FAR = 0xb2L;

  /** The mode of an access point's signal in a cell: 5 dB weaker a cell away from it. */
  private static double modeDbm(int col, int row, int apCol, int apRow) {
    // Example: the near access point is at cell (7, 2), so its mode there is -30 dBm, and at (4,
    // 6), five cells away, it is -30 - 25 = -55 dBm.
    return -30 - 5 * Math.hypot(col - apCol, row - apRow);
  }

  private static BoundedCellCoordinateFrame grid() {
    BoundedCellCoordinateFrame grid = new BoundedCellCoordinateFrame();
    grid.cols = 10;
    grid.rows = 10;
    // The test expects cell (7, 2) at (7.5, 2.5), that is, cell centres half a metre past the
    // column and row index.
    grid.transform = new HomogeneousOrthonormalMatrix2d(new Point2d(0.5, 0.5), 1.0, true);
    return grid;
  }

  private static ApRssiMap apMap(long mac, int apCol, int apRow) {
    ApRssiMap map = new ApRssiMap();
    map.macAddress = mac;
    map.debugBoundaries = grid();
    map.rayleighModeDbm = new ArrayList<Double>();
    map.cellCertainty = new ArrayList<Double>();
    // Rows are the outer loop and columns the inner one, so cell (col, row) is entry row * 10 +
    // col; every cell gets certainty 0.9.
    for (int row = 0; row < 10; row++) {
      for (int col = 0; col < 10; col++) {
        map.rayleighModeDbm.add(modeDbm(col, row, apCol, apRow));
        map.cellCertainty.add(0.9);
      }
    }
    return map;
  }

  private static FloorEnvironment floor() throws Exception {
    JointRssiMap joint = new JointRssiMap();
    joint.coordinateFrame = grid();
    joint.macAddresses = List.of(HexKey.toHex(AP_NEAR), HexKey.toHex(AP_FAR));
    joint.globalDbm = new ObservationStats2();
    // These are the statistics of two readings, -100 and -80 dBm: a sum of -180 and a sum of
    // squares of 10000 + 6400 = 16400, with a mean of -90.
    joint.globalDbm.sumWeights = 2;
    joint.globalDbm.sum = -180;
    joint.globalDbm.sumSquared = 100 * 100 + 80 * 80;
    // The loader's constructor arguments are null; only getWifiModel is overridden, placing
    // AP_NEAR at cell (7, 2) and AP_FAR at cell (0, 9).
    LocationLoader maps = new LocationLoader(null, null) {
      @Override
      public RssiRegionMap getWifiModel(String location, String mac) {
        long id = Long.parseLong(mac, 16);
        return new RssiRegionMap(id == AP_NEAR ? apMap(id, 7, 2) : apMap(id, 0, 9));
      }
    };
    LocationRegion radio = RssiMapLoader.openLoader(maps, joint, "hall",
        RssiMapLoader.RssiLoadingStyle.ALL_AT_ONCE_BLOCKING);
    FloorConfiguration info = new FloorConfiguration();
    info.planogram = "hall-floor-1";
    info.description = "hall";
    // Only the floor's info and its radio region are given; the environment's other parts are
    // null.
    return new StaticFloorEnvironment(info, null, null, null, radio, null, null);
  }

  @Test
  public void scansMatchingOneCellGatherTheParticlesThere() throws Exception {
    Config config = Config.create(new ParamOverrides(), Config.Mode.CLIENT);
    // A fixed seed of 7 makes the particle draws the same on every run.
    ParticleFilterLocalizer localizer =
        new ParticleFilterLocalizer(new Random(7), config, new SlidingWindow(config), null);
    Observation.ScanResult2 floors =
        new Observation.ScanResult2(Collections.singletonList(floor()));
    // The filter is reset at time 0, before the first scan at one second.
    localizer.resetFilter(0, LocalizerType.TIME2D);

    // Timestamps are in nanoseconds: eight scans, one each second, from 1 s to 8 s.
    long second = 1000000000L;
    for (int i = 1; i <= 8; i++) {
      long t = i * second;
      // Both access points are reported at their modes for cell (7, 2): the near one at -30 dBm,
      // the far one at -30 - 5 * hypot(7, 7), about -79.5 dBm.
      List<HexKey> scan = List.of(
          new HexKey(AP_NEAR, modeDbm(7, 2, 7, 2), "near", 0),
          new HexKey(AP_FAR, modeDbm(7, 2, 0, 9), "far", 1));
      // Each scan passes through a fresh selector at its own time; receiveWifi takes the
      // selection, and update then moves the filter to t with the floor list.
      MeasurementSelector.Selection selection =
          new MeasurementSelector(config).filter(scan, t);
      localizer.receiveWifi(selection);
      localizer.update(t, floors);
    }

    PoseParticle[] particles = localizer.getState().getParticles();
    assertTrue(particles.length > 0);
    double x = 0;
    double y = 0;
    for (PoseParticle p : particles) {
      x += p.x;
      y += p.y;
    }
    assertEquals(7.5, x / particles.length, 1.0);
    assertEquals(2.5, y / particles.length, 1.0);
  }

  /** A floor dropped from the list while its load still runs does not come back when the load ends. */
  @Test
  public void aFloorDroppedWhileLoadingStaysDropped() throws Exception {
    // loading opens once the load has begun; release holds the load until the floor has been
    // dropped.
    final CountDownLatch loading = new CountDownLatch(1);
    final CountDownLatch release = new CountDownLatch(1);
    final Thread[] worker = new Thread[1];
    LocationLoader store = new LocationLoader(null, null) {
      @Override
      public <U> ListenableFuture<U> submit(String key, Callable<U> task) {
        ListenableFutureTask<U> future = ListenableFutureTask.create(task);
        worker[0] = new Thread(future);
        worker[0].start();
        return future;
      }

      @Override
      public PlanogramData getLegacyLocationSettings(String location) {
        loading.countDown();
        // Like a file read, the load goes on when its thread is interrupted.
        Uninterruptibles.awaitUninterruptibly(release);
        return null;
      }
    };
    FloorManager floors = new FloorManager(null, store, new Random(7), false);
    FloorConfiguration hall = new FloorConfiguration();
    hall.planogram = "hall-floor-1";
    floors.updateFloors(Collections.singletonMap("hall", hall));
    // Waits until the load is inside getLegacyLocationSettings, so the drop below happens in the
    // middle of the load.
    loading.await();
    floors.updateFloors(Collections.<String, FloorConfiguration>emptyMap());
    release.countDown();
    // Joining the worker makes sure the load has ended before the loaded floors are checked.
    worker[0].join();
    assertTrue(floors.getLoadedFloors().isEmpty());
  }
}
