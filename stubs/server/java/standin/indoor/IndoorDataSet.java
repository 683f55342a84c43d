// Stand-in data host for the indoor-location library: the small location data set it serves (not real survey data).
package standin.indoor;

import com.selletor.ApRssiMap;
import com.selletor.BoundedCellCoordinateFrame;
import com.selletor.FloorConfiguration;
import com.selletor.HexKey;
import com.selletor.HomogeneousOrthonormalMatrix2d;
import com.selletor.ImageMetadata;
import com.selletor.JointRssiMap;
import com.selletor.LatLon;
import com.selletor.LocationConfiguration;
import com.selletor.LocationGroup2;
import com.selletor.ObservationStats2;
import com.selletor.OccupancyData;
import com.selletor.PlanogramData;
import com.selletor.Point2d;
import com.selletor.RegionData;
import com.selletor.RegionList2;
import com.selletor.ThriftSerializer;
import com.selletor.VersionData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.thrift.TException;

/**
 * One location group ({@link #GROUP_ID}) with one location ({@link #LOCATION_ID}) of one floor ({@link #FLOOR_ID}):
 * a 10 m x 10 m room with a wall around it. The floor frame is in metres, x to the right and y up, (0,0) at the
 * bottom left. Files are built with the library's own Thrift records and ThriftSerializer, under the paths that
 * its ResourceStore reads (relative to static/v3/base.local); the group and the location configuration also
 * go out through LocationGroupService.
 */
public class IndoorDataSet {

	/** The location group that the app asks for (IndoorLocationManagerWrapper's LOCATION_GROUP_ID). */
	public static final String GROUP_ID = "92";
	public static final String LOCATION_ID = "venue1";
	public static final String FLOOR_ID = "venue1-floor1";
	/** The floor's map, the name that the localizer gives the floor a position is on. */
	public static final String MAP_NAME = "floorplans/" + LOCATION_ID + ".bin";
	/** The room's side in metres. */
	public static final double SIZE = 10;
	/** The access points: hex MAC (as the library writes it) and position in the floor frame. */
	public static final String[] AP_MACS = {"02a0c0000001", "02a0c0000002", "02a0c0000003", "02a0c0000004"};
	public static final double[][] AP_POSITIONS = {{1, 1}, {9, 1}, {9, 9}, {1, 9}};
	/** The radio map's cells are 1 m squares; cell (col,row) has its centre at (col+0.5, row+0.5). */
	public static final int CELLS = 10;
	/** Floorplan pixels per metre. */
	static final int PX_PER_M = 20;
	/** Regions: name, description, x, y, width, height in floorplan pixels (y down from the top left). */
	static final Object[][] REGIONS = {
			{"Entrance", "Entrance\nWelcome desk and badges", 20, 140, 60, 40},
			{"Stage", "Stage\nTalks all day", 120, 20, 60, 60},
	};

	final LocationGroup2 group;
	final LocationConfiguration location;
	/** Static files by path, and their version (the Last-Modified the host sends, whole seconds). */
	final Map<String, byte[]> files = new LinkedHashMap<>();
	final long version;

	public IndoorDataSet(long now) throws TException {
		version = now / 1000 * 1000;
		// A location has one floor, and the library finds the location of a floor's map by the map's file name.
		String floorplan = "floorplans/" + LOCATION_ID;
		String occupancy = "occupancy_grids/" + LOCATION_ID;
		String regions = "regions/" + LOCATION_ID;
		String rssi = LOCATION_ID;

		int px = (int) (SIZE * PX_PER_M);
		PlanogramData plan = new PlanogramData();
		plan.id = floorplan + ".bin";
		plan.image = image(px, px, floorplan + ".png");
		// Image rows go down from the top left corner at (0, SIZE).
		plan.transform = frame(0, SIZE, 1.0 / PX_PER_M, false);
		plan.topLeftLatLon = new LatLon(47.3770, 8.5400);
		plan.bottomRightLatLon = new LatLon(47.3769, 8.5401);
		plan.unscaledImage = image(px, px, floorplan + ".png");
		files.put(floorplan + ".bin", ThriftSerializer.toBinary(plan));
		files.put(floorplan + ".png", png(floorplanImage(px)));

		// Occupancy: half-metre pixels, black wall all around, white floor inside.
		int cells = (int) (SIZE * 2);
		OccupancyData grid = new OccupancyData();
		grid.id = occupancy + ".bin";
		grid.image = image(cells, cells, occupancy + ".png");
		grid.transform = frame(0.25, SIZE - 0.25, 0.5, false);
		files.put(occupancy + ".bin", ThriftSerializer.toBinary(grid));
		BufferedImage walls = new BufferedImage(cells, cells, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < cells; y++) {
			for (int x = 0; x < cells; x++) {
				boolean wall = x == 0 || y == 0 || x == cells - 1 || y == cells - 1;
				walls.setRGB(x, y, wall ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		files.put(occupancy + ".png", png(walls));

		RegionList2 regionList = new RegionList2();
		regionList.regions = new ArrayList<>();
		for (Object[] r : REGIONS) {
			RegionData region = new RegionData();
			region.name = (String) r[0];
			region.metadata = (String) r[1];
			region.x = (Integer) r[2];
			region.y = (Integer) r[3];
			region.width = (Integer) r[4];
			region.height = (Integer) r[5];
			region.setXIsSet(true);
			region.setYIsSet(true);
			region.setWidthIsSet(true);
			region.setHeightIsSet(true);
			regionList.regions.add(region);
		}
		files.put(regions + ".bin", ThriftSerializer.toBinary(regionList));

		// The split radio map: one zip with metadata.metabin and wifi.<mac> per access point.
		BoundedCellCoordinateFrame cellFrame = new BoundedCellCoordinateFrame();
		cellFrame.rows = CELLS;
		cellFrame.cols = CELLS;
		cellFrame.setRowsSet(true);
		cellFrame.setColsSet(true);
		cellFrame.transform = frame(0.5, 0.5, SIZE / CELLS, true);
		JointRssiMap joint = new JointRssiMap();
		joint.macAddresses = Arrays.asList(AP_MACS);
		joint.coordinateFrame = cellFrame;
		joint.antennaMin = -95;
		joint.setAntennaMinIsSet(true);
		ObservationStats2 stats = new ObservationStats2();
		Map<String, byte[]> zip = new LinkedHashMap<>();
		for (int ap = 0; ap < AP_MACS.length; ap++) {
			ApRssiMap map = new ApRssiMap();
			map.macAddress = HexKey.parseHex(AP_MACS[ap]);
			map.setMacAddressSet(true);
			map.rows = CELLS;
			map.cols = CELLS;
			map.setRowsSet(true);
			map.setColsSet(true);
			map.setXIdxOffsetSet(true);
			map.setYIdxOffsetSet(true);
			map.debugBoundaries = cellFrame;
			map.rayleighModeDbm = new ArrayList<>();
			map.cellCertainty = new ArrayList<>();
			for (int row = 0; row < CELLS; row++) {
				for (int col = 0; col < CELLS; col++) {
					double dbm = expectedDbm(ap, col + 0.5, row + 0.5);
					map.rayleighModeDbm.add(dbm);
					map.cellCertainty.add(0.8);
					stats.sumWeights += 1;
					stats.sum += dbm;
					stats.sumSquared += dbm * dbm;
					stats.sumSquaredWeights += 1;
				}
			}
			zip.put("wifi." + AP_MACS[ap], ThriftSerializer.toBinary(map));
		}
		stats.setSumWeightsIsSet(true);
		stats.setSumIsSet(true);
		stats.setSumSquaredIsSet(true);
		stats.setSumSquaredWeightsIsSet(true);
		joint.globalDbm = stats;
		zip.put("metadata.metabin", ThriftSerializer.toBinary(joint));
		files.put("rssi_maps/" + rssi + ".zip", zip(zip));

		FloorConfiguration floor = new FloorConfiguration();
		floor.configurationId = LOCATION_ID;
		floor.id = FLOOR_ID;
		floor.description = "Ground floor";
		floor.shortDescription = "G";
		floor.planogram = plan.id;
		floor.occupancyGrid = grid.id;
		floor.regionSet = regions + ".bin";
		floor.splitRssiMap = rssi;
		floor.splitRssiMapMetadata = joint;
		location = new LocationConfiguration();
		location.id = LOCATION_ID;
		location.webviewLocationId = LOCATION_ID;
		location.description = "Stand-in venue";
		location.floorConfigurations = new ArrayList<>(List.of(floor));
		location.iconSet = "default";
		location.autoUpdate = true;
		location.setAutoUpdateIsSet(true);
		location.locationGroupId = GROUP_ID;
		location.setDeletedIsSet(true);
		files.put("location_configurations/" + LOCATION_ID + ".bin", ThriftSerializer.toBinary(location));

		group = new LocationGroup2();
		group.id = GROUP_ID;
		group.name = "Stand-in venue";
		group.locationConfigIds = new ArrayList<>(List.of(LOCATION_ID));
		files.put("location_groups/" + GROUP_ID + ".bin", ThriftSerializer.toBinary(group));

		// Last: the version data of the location lists every file above with its version and size.
		VersionData versions = new VersionData();
		versions.versionMap = new HashMap<>();
		versions.sizeMap = new HashMap<>();
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			versions.versionMap.put(e.getKey(), version);
			versions.sizeMap.put(e.getKey(), (long) e.getValue().length);
		}
		files.put("location_version_data/" + LOCATION_ID + ".bin", ThriftSerializer.toBinary(versions));
		// The default icon set that the blue dot is drawn with: a blue disc.
		BufferedImage dot = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dot.createGraphics();
		g.setColor(new Color(0x2B7BE4));
		g.fillOval(4, 4, 24, 24);
		g.dispose();
		files.put("icons/bluedot/default.png", png(dot));
	}

	/** The signal of access point ap at (x, y): -40 dBm at 1 m, falling off with the square of the distance. */
	public static double expectedDbm(int ap, double x, double y) {
		double d = Math.max(1, Math.hypot(x - AP_POSITIONS[ap][0], y - AP_POSITIONS[ap][1]));
		return Math.round(-40 - 20 * Math.log10(d));
	}

	private static HomogeneousOrthonormalMatrix2d frame(double x, double y, double unit, boolean rightHanded) {
		HomogeneousOrthonormalMatrix2d m = new HomogeneousOrthonormalMatrix2d(new Point2d(x, y), unit, rightHanded);
		m.setOrientationXSet(true);
		return m;
	}

	private static ImageMetadata image(int width, int height, String id) {
		ImageMetadata image = new ImageMetadata();
		image.width = width;
		image.height = height;
		image.setWidthSet(true);
		image.setHeightSet(true);
		image.id = id;
		return image;
	}

	/** A plain floorplan: light floor, dark wall, each region a coloured box. */
	private static BufferedImage floorplanImage(int px) {
		BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x444444));
		g.fillRect(0, 0, px, px);
		g.setColor(new Color(0xF2F2EE));
		g.fillRect(10, 10, px - 20, px - 20);
		Color[] colors = {new Color(0x9FD3A8), new Color(0xF0C27B)};
		for (int i = 0; i < REGIONS.length; i++) {
			Object[] r = REGIONS[i];
			g.setColor(colors[i % colors.length]);
			g.fillRect((Integer) r[2], (Integer) r[3], (Integer) r[4], (Integer) r[5]);
		}
		g.dispose();
		return img;
	}

	private static byte[] png(BufferedImage image) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static byte[] zip(Map<String, byte[]> entries) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				for (Map.Entry<String, byte[]> e : entries.entrySet()) {
					zip.putNextEntry(new ZipEntry(e.getKey()));
					zip.write(e.getValue());
					zip.closeEntry();
				}
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
