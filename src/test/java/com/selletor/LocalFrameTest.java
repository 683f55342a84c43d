/*
 * Checks LocalFrame, built from a HomogeneousOrthonormalMatrix2d and a 40 by 30 size, against
 * hand-computed floor points and against floor-to-local-to-floor round trips for both handedness
 * settings.
 */
package com.selletor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** LocalFrame converts between floor (frame) and local cell coordinates both ways. */
public class LocalFrameTest {

  private static LocalFrame frame(double originX, double originY, double unit, boolean rightHanded,
      double orientation) {
    HomogeneousOrthonormalMatrix2d m =
        new HomogeneousOrthonormalMatrix2d(new Point2d(originX, originY), unit, rightHanded);
    // The orientation is set after construction because the constructor takes only the origin, the
    // unit and the handedness.
    m.orientationX = orientation;
    return LocalFrame.of(m, 40, 30);
  }

  @Test
  public void localToFloorScalesRotatesAndOffsets() {
    // Unit 0.5 with origin (10, 20) and no rotation: local (2, 4) scales to (1, 2) and then shifts
    // to (11, 22).
    LocalFrame plain = frame(10, 20, 0.5, true, 0);
    Point2d p = plain.new Local2d(2, 4).toFrame();
    assertEquals(11.0, p.xCoord, 1e-9);
    assertEquals(22.0, p.yCoord, 1e-9);

    // Rotated by a quarter turn, the local x axis points along floor y, so local (2, 0) becomes
    // (0, 1) and ends at (10, 21).
    LocalFrame turned = frame(10, 20, 0.5, true, Math.PI / 2);
    Point2d q = turned.new Local2d(2, 0).toFrame();
    assertEquals(10.0, q.xCoord, 1e-9);
    assertEquals(21.0, q.yCoord, 1e-9);
  }

  @Test
  public void floorToLocalInvertsBothHandedness() {
    for (boolean rightHanded : new boolean[] {true, false}) {
      LocalFrame f = frame(-3, 7, 0.25, rightHanded, 0.3);
      // This constructor converts a floor point to local coordinates, and toFrame converts it
      // back, which must return the same point.
      LocalFrame.Local2d local = f.new Local2d(new Point2d(1.5, 4.0));
      Point2d back = local.toFrame();
      assertEquals(1.5, back.xCoord, 1e-9);
      assertEquals(4.0, back.yCoord, 1e-9);
    }
    LocalFrame left = frame(0, 0, 1, false, 0);
    // A left-handed frame flips the y axis, so with origin 0 and unit 1 the floor point (2, 5) has
    // local y equal to -5.
    assertEquals(-5.0, left.new Local2d(new Point2d(2, 5)).y, 1e-9);
  }
}
