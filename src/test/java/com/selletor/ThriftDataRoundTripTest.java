/*
 * Writes Thrift records with ThriftSerializer and reads them back, once through a file and once
 * through an in-memory byte array, checking that the copy is a different object that equals the
 * original field for field.
 */
package com.selletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The localizer's data files: records written with ThriftSerializer read back equal. */
public class ThriftDataRoundTripTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void locationConfigurationWithFloorRoundTrips() throws Exception {
    FloorConfiguration floor = new FloorConfiguration();
    floor.id = "floor-1";
    floor.description = "Ground floor";
    floor.planogram = "plan-1";
    floor.splitRssiMap = "map-1";
    LocationConfiguration location = new LocationConfiguration();
    location.id = "hall";
    location.description = "Exhibition hall";
    location.floorConfigurations = Collections.singletonList(floor);
    location.autoUpdate = true;
    // Thrift tracks primitive fields with an isset flag that a direct assignment does not raise,
    // so the flag is set explicitly to mark autoUpdate as present.
    location.setAutoUpdateIsSet(true);

    File file = new File(tmp.getRoot(), "location_configurations/hall.bin");
    // The nested directory is created first so that writeFile has somewhere to put the file.
    file.getParentFile().mkdirs();
    ThriftSerializer.writeFile(location, file);
    LocationConfiguration read = ThriftSerializer.deserializeFile(file, new LocationConfiguration());

    // The copy must be a new instance and not the object that was written.
    assertNotSame(location, read);
    assertEquals(location, read);
    assertEquals("plan-1", read.floorConfigurations.get(0).planogram);
  }

  @Test
  public void planogramRoundTrips() throws Exception {
    PlanogramData plan = new PlanogramData();
    plan.id = "plan-1";
    plan.image = new ImageMetadata();
    plan.image.id = "plan-1.png";
    plan.image.width = 640;
    plan.image.height = 480;
    plan.transform = new HomogeneousOrthonormalMatrix2d(new Point2d(12.5, -3.0), 0.05, true);
    plan.topLeftLatLon = new LatLon(47.37, 8.54);
    plan.bottomRightLatLon = new LatLon(47.36, 8.55);

    // The same round trip done in memory: toBinary gives the bytes, and deserialize fills the
    // empty record passed to it.
    PlanogramData read = ThriftSerializer.deserialize(ThriftSerializer.toBinary(plan), new PlanogramData());

    assertEquals(plan, read);
    // A delta of 0.0 demands exactly the stored double.
    assertEquals(0.05, read.transform.unitLength, 0.0);
    assertEquals(480, read.image.height);
  }
}
