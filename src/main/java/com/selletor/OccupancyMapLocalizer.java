/*
 * Limits motion to the walkable cells of an occupancy image. The constructor decodes the image
 * through a transport from the factory and marks each pixel in a row-major array. If decoding
 * fails or no cell is walkable, every cell is marked walkable. isWalkable maps a floor point into
 * the image frame, rounds it to a cell and treats points outside the image as not walkable. It
 * reuses one point and one frame object, so each call overwrites their values. load builds an
 * instance from a floor id.
 */
package com.selletor;
import com.google.common.io.ByteStreams; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Strings; import org.apache.thrift.TException;
import java.io.IOException;

public class OccupancyMapLocalizer extends MotionBoundary {
  private final Logger log = LoggerFactory.getLogger(getClass());
  private final Point2d point;
  /**
   * Scratch frame object reused by every isWalkable call.
   */
  private final LocalFrame.Local2d origin;

  public final LocalFrame transform;
  private boolean[] walkable;
  public final OccupancyData mapConfig;

  public OccupancyMapLocalizer(final InstanceFactory factory,
                               final byte[] occupancyImage,
                               final OccupancyData mapConfig) throws IOException {
    this.mapConfig = mapConfig;
    this.transform = LocalFrame.of(mapConfig.transform, mapConfig.image.width, mapConfig.image.height);
    this.origin = transform.new Local2d(0, 0);
    this.point = new Point2d();
    // This stays false when the image fails to load, so the all-walkable fallback below then marks
    // every cell walkable.
    boolean hasWalkable = false;
    try {
      final Transport transport = factory.create();
      transport.write(occupancyImage);
      walkable = new boolean[mapConfig.image.width * mapConfig.image.height];

      for(int row = 0; row < mapConfig.image.height; ++row) {
        for(int col = 0; col < mapConfig.image.width; ++col) {
          // Row-major index: in a 10-pixel-wide image, row 2 and column 3 give 10 * 2 + 3 = 23.
          final int index = mapConfig.image.width * row + col;
          // An unexpected colour throws IllegalStateException; only IOException is caught below,
          // so such a pixel fails construction.
          this.walkable[index] = isWalkablePixel(transport.read(col, row));
          hasWalkable |= walkable[index];
        }
      }
    } catch(final IOException ex) {
      log.error("Couldn't load occupancy grid: ", ex);
      // A new all-false array; the fallback below then sets every cell walkable.
      this.walkable = new boolean[mapConfig.image.width * mapConfig.image.height];
    }
    if(!hasWalkable) {
      log.error("Your occupancy grid has no walkable space at all.  Ignoring it.");
      for(int i = 0; i < this.walkable.length; ++i) {
        this.walkable[i] = true;
      }
    }
  }

  public static boolean isWalkablePixel(final int argb) {
    final boolean ret;
    // Opaque black is blocked; opaque white, transparent white and fully zero pixels are walkable;
    // any other value throws.
    if(argb == 0xFF000000) {
      ret = false;
    } else if(argb == 0x00FFFFFF || argb == 0xFFFFFFFF || argb == 0) {
      ret = true;
    } else {
      throw new IllegalStateException("Occupancy image has a bad " +
          "pixel with argb: " + Integer.toHexString(argb));
    }
    return ret;
  }

  @Override
  public boolean isWalkable(final double x, final double y) {
    point.xCoord = x;
    point.yCoord = y;
    origin.setFromPoint(point);
    // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest cell, so 3.6
    // gives cell 4 and 3.4 gives cell 3.
    return isWalkableCell((int)(origin.x + 0.5), (int)(origin.y + 0.5));
  }
  /**
   * Returns whether a cell coordinate is walkable
   * @param x x coordinate
   * @param y y coordinate
   * @return whether the cell is walkable
   */
  private boolean isWalkableCell(final int x, final int y) {
    // Out-of-range cells count as blocked instead of indexing outside the array.
    return x >= 0 && y >= 0 && x < mapConfig.image.width && y < mapConfig.image.height ?
        walkable[mapConfig.image.width * y + x] :
        false;
  }
  @Override
  public BoundingBox getBounds() {
    return new BoundingBox(transform.bottomLeft().toFrame(),
        transform.topRight().toFrame());
  }

  /**
   * Returns null when Strings.isNullOrEmpty(floorId) holds. Otherwise it loads the floor's config and reads its
   * whole image into memory.
   */
  public static MotionBoundary load(final InstanceFactory factory,
      final LocationLoader fileLoader, final String floorId)
      throws IOException, TException {
    final OccupancyMapLocalizer ret;
    if(Strings.isNullOrEmpty(floorId)) {
      ret = null;
    } else {
      final OccupancyData m = fileLoader.getFileInfo(floorId);
      // The whole image stream is read into memory before decoding.
      final byte[] occupancyImage = ByteStreams.toByteArray(fileLoader.openLocationStream(m.image.id));
      ret = new OccupancyMapLocalizer(factory, occupancyImage, m);
    }
    return ret;
  }
}
